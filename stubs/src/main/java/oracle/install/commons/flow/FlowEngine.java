/*
 * Replacement for Oracle's install-commons flow engine (not available): runs a flow definition (a list
 * of FlowStates) as a Swing wizard, or without views in silent mode, then the program's finish work.
 */
package oracle.install.commons.flow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import oracle.install.commons.base.interview.common.action.AbstractSummaryAction;
import oracle.install.commons.base.summary.Summary;
import oracle.install.commons.flow.validation.CompositeValidator;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.flow.validation.Validator;
import oracle.install.commons.swing.CardStackRegistry;
import oracle.install.commons.swing.HtmlPane;
import oracle.install.commons.swing.SwingUtils;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.StatusMessages;
import oracle.install.commons.util.UIType;
import oracle.install.commons.util.exception.Advice;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.install.commons.util.exception.Severity;

/**
 * Runs the states of a flow in order; GUI: one window with Back/Next/Finish, silent
 * ({@link UIType#NONE}): no views. {@code DefaultAction.initialize} runs once for every action first.
 * Per state: its ConditionRoutine when moving forward (MATCHED skips it), in the GUI the View's INIT
 * and localize (first time) and LOAD, then {@code Action.execute}; on Next: processInput, the
 * validators (the View first when it is a Validator; {@link ExceptionManager#advise} decides),
 * {@code Action.transition}, UNLOAD. A state without a View runs without a page, except the one whose
 * action is an {@link AbstractSummaryAction}: it shows {@link Summary#getInstance()}. Call
 * {@link #run} from a thread other than the event dispatch thread.
 */
public class FlowEngine {
  private static final Logger logger = Logger.getLogger(FlowEngine.class.getName());
  private static final String INLINE_CARD_STACK = "oracle.install.commons.flow.jewt.cardstack";

  private enum Command { BACK, NEXT, CANCEL }

  private final FlowContext context;
  private final List<FlowState> states;
  private final boolean silent = Application.getInstance().getUIType() == UIType.NONE;
  private final BlockingQueue<Command> commands = new LinkedBlockingQueue<>();
  private final Map<FlowState, View> views = new HashMap<>();
  private volatile boolean awaiting;
  private volatile boolean locked;
  private volatile boolean canGoBack;
  private JFrame frame;
  private JLabel title;
  private JLabel status;
  private JPanel page;
  private HtmlPane summaryPane;
  private JTextArea progressArea;
  private JButton back;
  private JButton next;
  private JButton cancel;
  /** what the Cancel button runs while the finish work runs */
  private volatile Runnable cancelWork;

  /** Creates an engine for the states, sharing the context (it gets this engine's flow control). */
  public FlowEngine(FlowContext context, List<FlowState> states) {
    this.context = context;
    this.states = states;
    context.control = new FlowControl() {
      @Override
      public void lock(boolean lock) {
        locked = lock;
        updateButtons();
      }

      @Override
      public void forward() {
        commands.offer(Command.NEXT);
      }
    };
  }

  /**
   * Runs the flow; after Finish (the last state left forward) runs {@code finishWork} while the GUI
   * shows the progress page, whose Cancel button runs {@code cancelWork} (in a thread of its own), then
   * waits for Close. Returns false when the user cancelled or a state failed its validation in silent
   * mode (then the exit status FAILURE is added).
   */
  public boolean run(Runnable finishWork, Runnable cancelWork) {
    try {
      if (!silent) {
        SwingUtils.invokeAndWait(this::buildFrame);
      }
      for (FlowState state : states) {
        if (state.action instanceof DefaultAction) {
          ((DefaultAction) state.action).initialize(context);
        }
      }
      if (!runStates()) {
        return false;
      }
      finish(finishWork, cancelWork);
      return true;
    } finally {
      Application.getInstance().setStatusDisplay(null);
      if (frame != null) {
        SwingUtils.invokeAndWait(frame::dispose);
      }
    }
  }

  /** Adds a line to the progress page (silent: prints it). */
  public void appendProgress(String line) {
    logger.info(line);
    if (silent) {
      System.out.println(line);
    } else {
      SwingUtilities.invokeLater(() -> {
        if (progressArea != null) {
          progressArea.append(line + "\n");
        }
      });
    }
  }

  /** Replaces the progress page by the result page showing the HTML (silent: prints its text). */
  public void showResult(String html) {
    if (silent) {
      System.out.println(html.replaceAll("<(br|/p|/tr|/h\\d)>", "\n").replaceAll("<[^>]*>", ""));
      return;
    }
    SwingUtilities.invokeLater(() -> {
      HtmlPane result = new HtmlPane();
      result.setText(html);
      result.setCaretPosition(0);
      title.setText(text("result.name", "Results"));
      setPage(new JScrollPane(result));
    });
  }

  private boolean runStates() {
    Deque<Integer> shownStates = new ArrayDeque<>();
    FlowDirection direction = FlowDirection.FORWARD;
    int index = 0;
    while (index < states.size()) {
      FlowState state = states.get(index);
      context.direction = direction;
      if (direction == FlowDirection.FORWARD && state.condition != null
          && state.condition.check(new ConditionContext(context)) == ConditionResult.MATCHED) {
        logger.info("Skipping state " + state.id);
        index++;
        continue;
      }
      logger.info("Entering state " + state.id + " " + direction);
      boolean shown = !silent && (state.view != null || state.action instanceof AbstractSummaryAction);
      locked = false;
      View view = shown ? show(state, index == states.size() - 1) : null;
      if (state.action != null) {
        state.action.execute(context);
      }
      if (shown && view == null) {
        SwingUtils.invokeAndWait(() -> {
          summaryPane.setText(Summary.getInstance().toHtml());
          summaryPane.setCaretPosition(0);
        });
      }
      canGoBack = !shownStates.isEmpty();
      Command command = shown ? awaitCommand() : Command.NEXT;
      boolean passed = false;
      while (command == Command.NEXT && !(passed = leave(state, view)) && shown) {
        command = awaitCommand();
      }
      if (command == Command.NEXT && !passed) {
        if (silent || shownStates.isEmpty()) {
          if (silent) {
            Application.addExitStatus(Application.CommonExitStatus.FAILURE);
          }
          return false;
        }
        command = Command.BACK;
      }
      if (view != null) {
        SwingUtils.invokeAndWait(() -> view.onEvent(context, EventType.UNLOAD));
      }
      if (command == Command.CANCEL) {
        return false;
      }
      if (command == Command.BACK) {
        index = shownStates.pop();
        direction = FlowDirection.BACKWARD;
        continue;
      }
      if (shown) {
        shownStates.push(index);
      }
      index++;
      direction = FlowDirection.FORWARD;
    }
    return true;
  }

  /** Shows the state's page (its View, made and initialized on first display, or the summary). */
  private View show(FlowState state, boolean last) {
    SwingUtils.invokeAndWait(() -> {
      View view = views.get(state);
      if (view == null && state.view != null) {
        view = state.view.get();
        views.put(state, view);
        view.onEvent(context, EventType.INIT);
        view.localize(context);
      }
      title.setText(text(state.id + ".name", state.id));
      next.setText(last ? "Finish" : "Next >");
      setPage(view != null ? view.getView() : new JScrollPane(summaryPane));
      if (view != null) {
        view.onEvent(context, EventType.LOAD);
      }
    });
    return views.get(state);
  }

  /** Takes the input, validates and transitions; false when the state must not be left. */
  private boolean leave(FlowState state, View view) {
    StatusMessages<ValidationStatusMessage> messages = new StatusMessages<>();
    try {
      if (view != null) {
        SwingUtils.invokeAndWait(() -> view.processInput(context));
      }
      List<Validator> validators = new ArrayList<>(Arrays.asList(state.validators));
      if (view instanceof Validator) {
        validators.add(0, (Validator) view);
      }
      for (Validator validator : validators) {
        if (validator == view) {
          SwingUtils.invokeAndWait(() -> validate(validator, messages));
        } else {
          validate(validator, messages);
        }
        if (messages.stream().anyMatch(message -> message.getSeverity() == Severity.FATAL)) {
          break;
        }
      }
      if (ExceptionManager.advise(messages) != Advice.NONE) {
        return false;
      }
      if (state.action != null) {
        logger.info("Leaving state " + state.id + ": " + state.action.transition(context));
      }
      return true;
    } catch (RuntimeException e) {
      ExceptionManager.report(e);
      messages.clear();
      messages.add(new ValidationStatusMessage(String.valueOf(e), Severity.FATAL));
      ExceptionManager.advise(messages);
      return false;
    }
  }

  private void validate(Validator validator, List<ValidationStatusMessage> messages) {
    try {
      validator.validate(context);
    } catch (ValidationException e) {
      messages.add(e.getStatusMessage());
    }
    if (validator instanceof CompositeValidator) {
      messages.addAll(((CompositeValidator) validator).getValidationStatusMessages());
    }
  }

  private void finish(Runnable finishWork, Runnable cancelWork) {
    this.cancelWork = cancelWork;
    if (!silent) {
      SwingUtils.invokeAndWait(() -> {
        progressArea = new JTextArea();
        progressArea.setEditable(false);
        title.setText(text("progress.name", "Progress"));
        setPage(new JScrollPane(progressArea));
        CardStackRegistry.getCardStack(INLINE_CARD_STACK).showBlankCard();
        back.setVisible(false);
        next.setVisible(false);
      });
    }
    try {
      finishWork.run();
    } catch (RuntimeException e) {
      ExceptionManager.report(e);
      appendProgress(String.valueOf(e));
      Application.addExitStatus(Application.CommonExitStatus.FAILURE);
    }
    this.cancelWork = null;
    if (!silent) {
      commands.clear();
      SwingUtils.invokeAndWait(() -> {
        cancel.setText("Close");
        cancel.setEnabled(true);
      });
      awaitCommand();
    }
  }

  private Command awaitCommand() {
    awaiting = true;
    updateButtons();
    try {
      return commands.take();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return Command.CANCEL;
    } finally {
      awaiting = false;
      updateButtons();
    }
  }

  private void updateButtons() {
    if (frame != null) {
      SwingUtilities.invokeLater(() -> {
        back.setEnabled(awaiting && !locked && canGoBack);
        next.setEnabled(awaiting && !locked);
      });
    }
  }

  private void buildFrame() {
    frame = new JFrame(text("application.name", ""));
    title = new JLabel();
    title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
    page = new JPanel(new BorderLayout());
    summaryPane = new HtmlPane();
    Component inline = CardStackRegistry.getCardStack(INLINE_CARD_STACK);
    inline.setPreferredSize(new Dimension(0, 110));
    JPanel center = new JPanel(new BorderLayout(0, 8));
    center.setBorder(new EmptyBorder(10, 10, 0, 10));
    center.add(title, BorderLayout.NORTH);
    center.add(page);
    center.add(inline, BorderLayout.SOUTH);

    back = button("< Back", Command.BACK);
    next = button("Next >", Command.NEXT);
    cancel = button("Cancel", Command.CANCEL);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(back);
    buttons.add(next);
    buttons.add(cancel);
    status = new JLabel(" ");
    JPanel south = new JPanel(new BorderLayout());
    south.setBorder(new EmptyBorder(5, 10, 5, 5));
    south.add(status);
    south.add(buttons, BorderLayout.EAST);

    frame.add(center);
    frame.add(south, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        if (cancel.isEnabled()) {
          cancel.doClick();
        }
      }
    });
    frame.setSize(900, 650);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    Application.getInstance().setStatusDisplay(
        message -> SwingUtilities.invokeLater(() -> status.setText(message == null ? " " : message)));
  }

  private JButton button(String label, Command command) {
    JButton button = new JButton(label);
    button.addActionListener(e -> {
      Runnable work = cancelWork;
      if (command == Command.CANCEL && work != null) {
        cancelWork = null;
        button.setEnabled(false);
        new Thread(work, "cancel").start();
        return;
      }
      if (command != Command.CANCEL) {
        back.setEnabled(false);
        next.setEnabled(false);
      }
      commands.offer(command);
    });
    return button;
  }

  private void setPage(Component component) {
    page.removeAll();
    page.add(component);
    page.revalidate();
    page.repaint();
  }

  private static String text(String key, String fallback) {
    ResourceBundle bundle = Application.getInstance().getDefaultResource().getResourceBundle();
    return bundle.containsKey(key) ? bundle.getString(key) : fallback;
  }
}
