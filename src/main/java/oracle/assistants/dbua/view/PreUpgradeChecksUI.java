package oracle.assistants.dbua.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.prereq.PrereqChecker;
import oracle.assistants.dbua.prereq.PrereqResult;
import oracle.assistants.dbua.view.model.PrereqResultsCellRenderer;
import oracle.assistants.dbua.view.model.PrereqResultsTableModel;
import oracle.install.commons.flow.EventType;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.FlowDirection;
import oracle.install.commons.flow.View;
import oracle.install.commons.flow.annotation.ViewDef;
import oracle.install.commons.swing.CardStack;
import oracle.install.commons.swing.CardStackRegistry;
import oracle.install.commons.swing.HtmlPane;
import oracle.install.commons.swing.LayoutUtils;
import oracle.install.commons.swing.MultilineLabel;
import oracle.install.commons.swing.SwingUtils;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.progress.Job;
import oracle.install.commons.util.progress.Status;
import oracle.sysman.assistants.common.validationfwk.ValidationMessage;

/**
 * <p>
 * View that is responsible for the following:
 * <ol>
 * <li>Perform Pre-Requisite Checks when the checks for this database are not already performed</li>
 * <li>Display details of the Pre-Requisite checks that are currently available</li>
 * <li>Let user perform fix ups, if available</li>
 * </ol>
 * </p>
 *
 */
@ViewDef(id="PreUpgradeChecksUI")
public class PreUpgradeChecksUI implements View
{

  private static final Logger logger = Logger.getLogger(PreUpgradeChecksUI.class.getName());

  // main pane, shared by stand-alone frame and installer wizard 
  private JPanel mainPanel;

  // progress status, displayed when checks are running
  private JProgressBar progressBar;
  private JLabel progressLabel;

  // actions
  private JButton btnChkAgain;
  private JButton btnFixChk;
  private JButton btnClose; // only for stand-alone mode

  // filtering
  private JComboBox cbxShow;
  private JComboBox cbxPDBs;

  // table of results
  private JTable resultsTable;
  private PrereqResultsTableModel resultsModel;

  // stack of cards below the table
  private CardStack cardStack;
  private JEditorPane inlineHtmlPane;

  private MultilineLabel lblProgressBarTitle;

  private static final String PROGRESS_VIEW_ID = "progressPanel";

  private static final String RESULTS_VIEW_ID = "resultsPanel";
  private static final String INLINE_VIEW_ID  = "inlinePanel";


  // model for the filters
  private PrereqResult.Status statusLevel;
  /**
   * A null value means results from all containers are shown.
   */
  private String selectedContainer;

  // flow context
  private FlowContext flowContext;

  private ResourceBundle appResources;
  
  private boolean isStandAlone;
  
  //dialog box to display detailed message for pre-upgrade checks
  private UpgradeDetailsDialog preUpgradeDetailsDialog;
  //Currently selected pre upgrade results
  private PrereqResult currentPrereqResult;
  
  /**
   * Constructs a <code>PreUpgradeChecksUI</code>
   */
  public PreUpgradeChecksUI()
  {
    // The default is nested wizard mode.
    this(false);
  }

  /**
   * Constructs a <code>PreUpgradeChecksUI</code>
   */
  public PreUpgradeChecksUI(boolean isStandAlone)
  {
    this.isStandAlone = isStandAlone;
    // Order matters: initComponents creates the widgets that initListeners and buildUI use.
    initComponents();
    initListeners();
    buildUI();
  }
  
  /**
   * Initializes GUI layout components
   */
  private void initComponents()
  {
    progressBar = new JProgressBar();
    progressBar.setStringPainted(true);
    progressLabel = new JLabel();
    lblProgressBarTitle = new MultilineLabel();

    btnChkAgain = new JButton();
    btnFixChk = new JButton();
    btnClose = new JButton();    

    cbxShow = new JComboBox();
    cbxPDBs = new JComboBox();

    // The table has four columns, and localize supplies four column names and configures columns 0
    // through 3.
    resultsTable = new JTable(resultsModel = new PrereqResultsTableModel(4));

    // Because the table fills the viewport, clicks below the last row still reach the mouse
    // listener, with rowAtPoint returning -1.
    resultsTable.setFillsViewportHeight(true);
    resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    resultsTable.getTableHeader().setReorderingAllowed(false);

    cardStack = CardStackRegistry.getCardStack ("oracle.install.commons.flow.jewt.cardstack");

  }

  /**
   * Initializes listeners
   * 1. Check Again - Initiate refresh of checks
   * 2. Fix and Check Again - Initiate fix ups and refresh of checks
   * 3. Results Table
   * 4. Show menu and PDBs menu
   * 5. Status listener, to receive notification on progress of checks
   */
  private void initListeners()
  {

    // prereqs : check again
    btnChkAgain.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        logger.info("Check Prereqs Again...");

        // The upgrade XML setting is reset before execute is called, so it is already cleared when
        // the new run starts. Both buttons do this and differ only in the flag passed to execute,
        // which is true for the fix-up run.
        flowContext.getBean(UpgradeSettings.class).setUpgradeXML("");
        PrereqChecker.INSTANCE.execute(false);
        // Status events are posted with invokeLater and this handler runs on the event dispatch
        // thread. The progress card is therefore shown before any queued switch to results can
        // run.
        switchView(PROGRESS_VIEW_ID);
      }
    });

    // prereqs : check again (after fix ups)
    btnFixChk.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        logger.info("Fix and Check Prereqs Again...");

        flowContext.getBean(UpgradeSettings.class).setUpgradeXML("");
        PrereqChecker.INSTANCE.execute(true);
        switchView(PROGRESS_VIEW_ID);
      }
    });

    // results table
    resultsTable.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int rowIndex = resultsTable.rowAtPoint(e.getPoint());
        // A value of -1 means the click hit no row.
        if (rowIndex < 0) return;

        PrereqResult result = resultsModel.getRow(rowIndex);
        // Only separator rows react to clicks; normal rows are handled by the selection listener.
        if (result.isSeparator())
        {
          // The hidden flag lives on the result type rather than on the row, so the toggle
          // collapses or expands every row of that group at once. Nothing in this class resets it
          // when results are reloaded.
          result.getResultType().hidden = !result.getResultType().hidden;
          resultsModel.filterResults(statusLevel, selectedContainer, rowIndex);

          // The visible rows have changed, so the inline pane and the details dialog are reset to
          // no selection.
          refreshInlinePane(null);
          
          currentPrereqResult = null;
          refreshPreUpgradeDetailsDialog(false);

        }
      }
    });

    // Show Drop Down at top of the panel
    cbxShow.addItemListener(new ItemListener()
    {
      // The method returns early unless the combo has focus, so only user selections refilter. The
      // setSelectedIndex calls in refreshContainerFilters and switchView are ignored here, and
      // those callers set statusLevel to the matching value themselves.
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // check if item is selected by the user
        if (!cbxShow.isFocusOwner()) return;

        // filter based on status level
        int showIndex = cbxShow.getSelectedIndex();
        // Indexes follow the item order added in localize: 0 shows all (SUCCESS), 1 shows warnings
        // and failures (RECOMMEND) and 2 shows failures only (ERROR). Reordering those items means
        // changing this mapping as well.
        switch(showIndex)
        {
          case(1) : statusLevel = PrereqResult.Status.RECOMMEND;
                    break;
          case(2) : statusLevel = PrereqResult.Status.ERROR;
                    break;
          default : statusLevel = PrereqResult.Status.SUCCESS;
                    break;
        }
        resultsModel.filterResults(statusLevel, selectedContainer, -1);

        refreshInlinePane(null);

        currentPrereqResult = null;
        refreshPreUpgradeDetailsDialog(false);

      }
    });
    
    // Show PDBs Drop Down at top of the panel
    // Only enabled for CDBs
    cbxPDBs.addItemListener(new ItemListener() {
      // The same focus guard applies here. The removeAllItems and addItem calls in
      // refreshContainerFilters and setSelectedIndex(0) in switchView do not refilter through this
      // listener.
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // check if item is selected by the user
        if (!cbxPDBs.isFocusOwner()) return;

        // filter based on selected container
        int pdbIndex = cbxPDBs.getSelectedIndex();
        // Index 0 is always the "all" entry, which localize and refreshContainerFilters add first.
        // A null selectedContainer means no container filter.
        if (pdbIndex == 0)
          selectedContainer = null;
        else
          selectedContainer = cbxPDBs.getSelectedItem().toString();
        resultsModel.filterResults(statusLevel, selectedContainer, -1);

        refreshInlinePane(null);
        currentPrereqResult = null;
        refreshPreUpgradeDetailsDialog(false);

      }
    });

    // table : update details of selected result
    resultsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Intermediate events are skipped while the selection is still changing, so the details
        // refresh only once.
        if (e.getValueIsAdjusting()) return;

        int rowIndex = resultsTable.getSelectedRow();
        // A cleared selection gives -1 and leaves the inline pane unchanged.
        if (rowIndex >= 0)
        {
          currentPrereqResult = resultsModel.getRow(rowIndex);
          refreshInlinePane(resultsModel.getRow(rowIndex));
          refreshPreUpgradeDetailsDialog(false);
        }
      }
    });

    // Status Listener (triggered on status updates from prereq checker)
    PrereqChecker.INSTANCE.registerStatusListener(new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        if (!(evt.getSource() instanceof Job)) return;

        // update only when target is a job
        final Job job = (Job) evt.getSource();

        // check if we are done with all jobs
        final Status status = job.getStatus();
        // Both flags are computed on the notifying thread and captured as finals, so the Runnable
        // acts on the status as it was when the event fired. A job with no parent never triggers
        // the results switch. The switch happens once a finished child's parent reports
        // completion.
        final boolean inProgress = (status == Status.INPROGRESS);
        final boolean switchView = (!inProgress && (job.getParent() != null)
                                    && (job.getParent().isCompleted()));

        // if status is available, at least refresh the UI
        SwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            // Swing components are touched only here, on the event dispatch thread.
            if (inProgress) refreshProgressBar(job.getDescription());
            if (switchView) switchView(RESULTS_VIEW_ID);
          }
        });

      }
    });

  }

  /**
   * Build the GUI layout using various components from <code>initComponents()</code>
   */
  private void buildUI()
  {
    // main container
    mainPanel = new JPanel(new CardLayout());
    // CardLayout shows the first card added, so the progress panel stays visible until switchView
    // shows results. The card names match the constants switchView compares against.
    mainPanel.add(buildProgressPanel(), PROGRESS_VIEW_ID);
    mainPanel.add(buildResultsPanel(),  RESULTS_VIEW_ID);

    // inline pane not part of results panel, only in case of nested mode
    if (!isStandAlone)
    {
      // In nested mode the inline pane lives in the wizard's shared card stack under
      // INLINE_VIEW_ID. LOAD and the results switch show it, while UNLOAD and the progress switch
      // blank it.
      JComponent inlinePane = buildInlinePanel();
      inlinePane.setBorder(new CompoundBorder(new EmptyBorder(0, 5, 0, 5), inlinePane.getBorder()));
      cardStack.addCard(inlinePane, INLINE_VIEW_ID);
    }

  }

  /**
   * Prepares and returns a JPanel that holds components for progress bar
   * @return JPanel that holds component for progress bar
   */
  private JPanel buildProgressPanel()
  {
    JPanel progressPanel = new JPanel(new GridBagLayout());
    LayoutUtils.addComponent(lblProgressBarTitle, progressPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                                      GridBagConstraints.NORTHWEST, 1.0, 0.0);
    LayoutUtils.addComponent(progressBar, progressPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, 
                             GridBagConstraints.NORTHWEST, 1.0, 0.0);
    LayoutUtils.addComponent(progressLabel, progressPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, 
                             GridBagConstraints.NORTHWEST, 1.0, 0.0);
    LayoutUtils.addComponent(Box.createVerticalGlue(), progressPanel, 0, 3, 1, 1, GridBagConstraints.VERTICAL,
                             GridBagConstraints.NORTHWEST, 0.0, 1.0);

    return progressPanel;
  }

  /**
   * Composes and returns panel that holds results of prereq checks
   *
   * @return a JPanel that holds results of prereq checks
   */
  private JPanel buildResultsPanel()
  {
    JPanel resultsPanel = new JPanel(new GridBagLayout());

    LayoutUtils.addComponent(btnChkAgain, resultsPanel, -1, -1, 1, 1,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0);
    LayoutUtils.addComponent(btnFixChk,  resultsPanel, -1, -1, 1, 1,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0);
    LayoutUtils.addComponent(cbxShow,     resultsPanel, -1, -1, 1, 1,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0);
    LayoutUtils.addComponent(cbxPDBs, resultsPanel, -1, -1, 1, 1,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0);

    LayoutUtils.addComponent(new JScrollPane(resultsTable), resultsPanel, 0, 1, 4, 1,
                             GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                             2.0, 2.0);

    // inline display of prereq result in case of stand-alone mode
    if (isStandAlone)
      LayoutUtils.addComponent(buildInlinePanel(), resultsPanel, 0, 2, 4, 1,
                               GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                               2.0, 0.5);

    return resultsPanel;

  }

  private JScrollPane buildInlinePanel()
  {
	// This assigns the field used by refreshInlinePane. buildInlinePanel runs exactly once, from
	// buildUI in nested mode or from buildResultsPanel in stand-alone mode.
	inlineHtmlPane = new HtmlPane();
	inlineHtmlPane.addHyperlinkListener(new HyperlinkListener(){
	  @Override
	  public void hyperlinkUpdate(HyperlinkEvent e)
	  {
	    HyperlinkEvent.EventType eventType = e.getEventType();
	    if (eventType == HyperlinkEvent.EventType.ACTIVATED)
	    {
		 // The link target is not read. Any activated link opens the details dialog for
		 // currentPrereqResult.
		 if (e.getSource() != null)
		  refreshPreUpgradeDetailsDialog(true);
	    }
	  }
	});
	inlineHtmlPane.setEditable(false);
    JScrollPane scrollPane  = new JScrollPane(inlineHtmlPane);

    return scrollPane;

  }

  /*
   * Construct a panel that holds only close button
   * and embeds the prereq checks panel
   * this is supposed to hold good in stand-alone mode
   */
  private JPanel buildStandAlonePanel()
  {
    // In stand-alone mode getView calls this on every request, each time with a new wrapper.
    // Adding mainPanel moves it out of any previous parent, since a Swing component has only one
    // parent.
    JPanel standAlonePanel = new JPanel(new BorderLayout());
    standAlonePanel.add(mainPanel);

    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    btnPanel.add(btnClose);
    standAlonePanel.add(btnPanel, BorderLayout.SOUTH);

    return standAlonePanel;

  }

  /**
   * Set Labels/Tool Tips/Mnemonics using the default locale
   * @param flowContext flow context
   */
  @Override
  public void localize(FlowContext flowContext)
  {

    Application appInst  = Application.getInstance();
    appResources = appInst.getDefaultResource().getResourceBundle();
    
    // Label
    lblProgressBarTitle.setText(appResources.getString("PreUpgradeChecksUI.progressLabelTxt"));
    progressBar.setString(appResources.getString("PreUpgradeChecksUI.progressInit"));
    
    // Buttons
    SwingUtils.setText(btnChkAgain, appResources.getString("PreUpgradeChecksUI.btnChkAgainTxt"));
    SwingUtils.setText(btnFixChk,  appResources.getString("PreUpgradeChecksUI.btnFixChkTxt"));
    SwingUtils.setText(btnClose, appResources.getString("PreUpgradeChecksUI.btnClose"));

    // Combos
    cbxShow.removeAllItems();
    // Clearing first keeps repeated localize calls from duplicating entries. The order added here
    // defines the indexes mapped in the show-combo listener.
    cbxShow.addItem(appResources.getString("PreUpgradeChecksUI.cbxShowAllItems"));
    cbxShow.addItem(appResources.getString("PreUpgradeChecksUI.cbxShowWarnAndFailItems"));
    cbxShow.addItem(appResources.getString("PreUpgradeChecksUI.cbxShowFailItems"));

    // Filter - PDBs
    cbxPDBs.addItem(appResources.getString("PreUpgradeChecksUI.cbxPDBsAllItems"));

    // Table Column Headers
    resultsModel.setColumnNames("",
                                appResources.getString("PreUpgradeChecksUI.resultsTableCol1"),
                                appResources.getString("PreUpgradeChecksUI.resultsTableCol2"),
                                appResources.getString("PreUpgradeChecksUI.resultsTableCol3"));

    // Column 0 is capped at 20 pixels, and columns 2 and 3 at 100.
    resultsTable.getColumnModel().getColumn(0).setMaxWidth(20);
    resultsTable.getColumnModel().getColumn(0).setCellRenderer(new PrereqResultsCellRenderer());
    resultsTable.getColumnModel().getColumn(1).setCellRenderer(new PrereqResultsCellRenderer());
    resultsTable.getColumnModel().getColumn(2).setMaxWidth(100);
    resultsTable.getColumnModel().getColumn(2).setCellRenderer(new PrereqResultsCellRenderer());
    resultsTable.getColumnModel().getColumn(3).setMaxWidth(100);
    resultsTable.getColumnModel().getColumn(3).setCellRenderer(new PrereqResultsCellRenderer());

  }

  /**
   * Initializes listener for close button only for StandAlone Mode
   * @param listener listener of the close action
   */
  public void addCloseListener(ActionListener listener)
  {
    btnClose.addActionListener(listener);
  }

  /**
   * Method to return the GUI created by this view to parent's panel
   * @return main panel with wizard view
   */
  @Override
  public Component getView()
  {
    // in case of stand alone mode
    // we need to send out a wrapper panel
    // that holds this view's GUI and bottom pane with close button
    if (isStandAlone)
      return buildStandAlonePanel();
    else
      return mainPanel;
  }

  /**
   * Invoked by the flow controller when the flow context event occurs on this
   * view.
   * @param ctx flow context
   * @param evtType event type
   */
  @Override
  public void onEvent(FlowContext ctx, EventType evtType)
  {
    // These settings are read for every event type, so the context must hold UpgradeSettings with
    // source settings even at INIT and UNLOAD.
    UpgradeSettings upgrdSettings = ctx.getBean(UpgradeSettings.class);
    UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();

    switch(evtType)
    {
      case INIT   :
	    // flowContext is set only here. The button handlers, switchView and
	    // refreshContainerFilters all dereference it, so they rely on INIT having run.
	    this.flowContext = ctx;
	    
	    // Each INIT starts with fix-up turned off.
	    upgrdSettings.setPerformFixUp(false);
                
	    break;

      // Moving forward to a SID the checker has not saved shows the progress card and locks the
      // flow. Going back, or reaching a saved SID, shows the inline card over the results already
      // loaded.
      case LOAD   :
        // run the pre-requisite checks when moving forward and they are
        // not yet performed for this instance, otherwise show the results
        
        if ((ctx.getFlowDirection() == FlowDirection.FORWARD) &&
            !(PrereqChecker.INSTANCE.isSavedSid(srcSettings.getSid())))
          // PRE-REQ not already performed, we need to perform now
          switchView(PROGRESS_VIEW_ID);  // switch to see progress of Pre-Req Checks
        else
          cardStack.showCard(INLINE_VIEW_ID);

        break;

      case UNLOAD :
        cardStack.showBlankCard();
        break;

    }

  }

  /**
   * Invoked by the flow controller when the user presses the Next button on
   * the flow.
   * @param ctx flow context
   */
  @Override
  public void processInput(FlowContext ctx)
  {
    // Do nothing
  }

  /**
   * Refreshes progress bar with intermediate status messages
   * that is of individual job type
   * based on the description of the Job
   */
  private void refreshProgressBar(String jobDesc)
  {
    // The job description is appended directly after the localized prefix, with no separator added
    // here.
    StringBuilder progressTxt = new StringBuilder(appResources.getString("PreUpgradeChecksUI.progressRunning")).append(jobDesc);
    progressBar.setString(progressTxt.toString());
    
    logger.fine(progressTxt.toString());
  }

  /**
   * Refresh the filters applied on the results
   * including Importance Filter that is not associated with Container
   * and Container Filters from multi-tenant containers drop down
   */
  private void refreshContainerFilters()
  {
    UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);

    UpgradeDBSettings srcDBSettings = upgradeSettings.getSourceSettings();

    // Fix and Check is enabled when either the pre-upgrade job or the composite job reports
    // something fixable.
    PrereqChecker prereqChecker = PrereqChecker.INSTANCE;
    
    // fix-up check is enabled, only in case of
    // either if fix able in pre-upgrade job or compost checks job
    btnFixChk.setEnabled((prereqChecker.getPreupradeJob().isFixable()) ||
                          prereqChecker.getComposteJob().isFixable());

    // importance default [WARN]
    cbxShow.setSelectedIndex(1);

    // selected container is not enabled in typical single tenant scenario
    cbxPDBs.setEnabled(srcDBSettings.isCDB());

    // add all the containers based the upgrade prereq results
    if (cbxPDBs.isEnabled())
    {
      // The PDB list is rebuilt only for a CDB. For a non-CDB the combo is disabled and keeps the
      // entries it already has.
      cbxPDBs.removeAllItems();
      cbxPDBs.addItem(appResources.getString("PreUpgradeChecksUI.cbxPDBsAllItems"));

      // add available containers from pre-reqs for filtering
      for (String container : prereqChecker.getPreupradeJob().getContainers())
        cbxPDBs.addItem(container);
    }

  }

  /**
   * Refreshes the list of results for associated Pre-Req Checks
   * Merges the results from the pre-upgrade job with the DB and RAC
   * custom check results of the composite job, grouped by result type
   */
  private void refreshResultsTable()
  {
    // Clearing the selection first means the selection listener sees row -1 and does nothing.
    resultsTable.getSelectionModel().clearSelection();
    resultsModel.clearResults();

    PrereqChecker prereqChecker = PrereqChecker.INSTANCE;

    List<PrereqResult> preupgradeJobResults = prereqChecker.getPreupradeJob().getResult();
    logger.info("Pre-upgrade result size: " + preupgradeJobResults.size());

    List<PrereqResult> dbCustomJobResults = prereqChecker.getComposteJob().getResult(PrereqResult.Type.DB_CUSTOM);
	logger.info("DB checks result size: " + dbCustomJobResults.size());
	
		List<PrereqResult> racCustomJobResults = prereqChecker.getComposteJob().getResult(PrereqResult.Type.RAC_CUSTOM);
		logger.info("RAC checks result size: " + racCustomJobResults.size());
	
		List<PrereqResult> upgradePrereqResults = new ArrayList<PrereqResult>();
    upgradePrereqResults.addAll(preupgradeJobResults);
    upgradePrereqResults.addAll(dbCustomJobResults); 
		upgradePrereqResults.addAll(racCustomJobResults); 
    
		logger.info("Upgrade Prereq checks result size: " + upgradePrereqResults.size());
    
	  List<PrereqResult> successfullResults = new ArrayList<PrereqResult>();
		List<PrereqResult> failedResultsNeedUserAction = new ArrayList<PrereqResult>();
		List<PrereqResult> failedResultsNoUserAction = new ArrayList<PrereqResult>();
		List<PrereqResult> infoResults = new ArrayList<PrereqResult>();
		List<PrereqResult> preUpgradeRecommendationResults = new ArrayList<PrereqResult>();
		List<PrereqResult> postUpgradeRecommendationResults = new ArrayList<PrereqResult>();
		
		// Null results are skipped, and results with any other result type are not shown.
		for(PrereqResult result:upgradePrereqResults){
			if(result != null){
				if(result.getResultType() == PrereqResult.ResultType.SUCCESSFUL_CHECKS){
					successfullResults.add(result);
				} else if(result.getResultType() == PrereqResult.ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED){
					failedResultsNeedUserAction.add(result);
				}else if(result.getResultType() == PrereqResult.ResultType.FAILED_CHECKS_NO_USER_ACTION_REQUIRED){
					failedResultsNoUserAction.add(result);
			  } else if(result.getResultType() == PrereqResult.ResultType.PREUPGRADE_RECOMMENDATIONS_CHECKS){
					preUpgradeRecommendationResults.add(result);
				}else if(result.getResultType() == PrereqResult.ResultType.POSTUPGRADE_RECOMMENDATIONS_CHECKS){
					postUpgradeRecommendationResults.add(result);
				}else if(result.getResultType() == PrereqResult.ResultType.INFORMATION_CHECKS){
					infoResults.add(result);
				}
			}
		}
		// Groups are added in this fixed order, which sets their order in the table regardless of
		// which job produced them.
		resultsModel.addResults(successfullResults, PrereqResult.ResultType.SUCCESSFUL_CHECKS);
		resultsModel.addResults(failedResultsNeedUserAction, PrereqResult.ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
		resultsModel.addResults(failedResultsNoUserAction, PrereqResult.ResultType.FAILED_CHECKS_NO_USER_ACTION_REQUIRED);
		resultsModel.addResults(preUpgradeRecommendationResults, PrereqResult.ResultType.PREUPGRADE_RECOMMENDATIONS_CHECKS);
		resultsModel.addResults(postUpgradeRecommendationResults, PrereqResult.ResultType.POSTUPGRADE_RECOMMENDATIONS_CHECKS);
		resultsModel.addResults(infoResults, PrereqResult.ResultType.INFORMATION_CHECKS);

    // filtering non-passed results by default
    statusLevel = PrereqResult.Status.RECOMMEND;
    selectedContainer = null;
    resultsModel.filterResults(statusLevel, selectedContainer, -1);

  }

  /**
   * Refreshes the inline pane with the details of passed prereq result
   *
   * @param result PrereqResult whose details to be displayed in inline pane
   */
  private void refreshInlinePane(PrereqResult result)
  {

    // Null and group separator rows both fall back to the general information message.
    if ((result != null) &&
         !result.isSeparator())
    {
      StringBuilder htmlMsg = new StringBuilder("<html>");
      htmlMsg.append(result.getDescription());  
      if(isMoreDetailsHyperLinkRequired(result)) {
        // The link is added only when the details dialog would have content. Clicking it opens the
        // dialog through the hyperlink listener set up in buildInlinePanel.
        htmlMsg.append("&nbsp;<a href=\"#\">").append(appResources.getString("PreUpgradeChecksUI.moreDetailsLink")).append("</a>");
      } 
      inlineHtmlPane.setText(htmlMsg.append("</html>").toString());
      // Resetting the caret scrolls the pane back to the top for each new result.
      inlineHtmlPane.setCaretPosition(0);  
    }
    else
    {
      inlineHtmlPane.setText(appResources.getString("PreUpgradeChecksUI.infoMsg"));
    }

  }

  /**
   * Refreshes the details dialog with the details of passed prereq result
   * @param isUserInvoked popup dialog is invoked by user
   */
  private void refreshPreUpgradeDetailsDialog(final boolean isUserInvoked)
  {
    // The work is deferred, so currentPrereqResult is read when the Runnable runs, not when this
    // method is called. Callers assign it first.
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        // mainPanel is built in the constructor, so getDetailsDialog creates the dialog on first
        // use here and does not return null.
        UpgradeDetailsDialog detailsDialog = getDetailsDialog();
        // Only a user link click opens the dialog. All other calls just update its text if it is
        // already open and leave a closed dialog closed.
        if (isUserInvoked)
          detailsDialog.setVisible(true);
        if (detailsDialog.isVisible())
        {
          // An empty message clears the dialog when there is no current row or the current row is
          // a group separator.
          String detailedMsg = "";
          if(currentPrereqResult != null && !currentPrereqResult.isSeparator()) {
            detailedMsg = buildPreUpgradeDetailsMessage(currentPrereqResult);
          }
          detailsDialog.setDetails(detailedMsg);
        }
      }
    });
  }

  /**
   * Switch between two views of this interface
   * either progress or results
   */
  private void switchView(String view)
  {
    // View ids are compared ignoring case, and any other value does nothing.
    if (PROGRESS_VIEW_ID.equalsIgnoreCase(view))
    {
      logger.info("Switching to Prereq Progress view...");
      // put in to the front of card
      ((CardLayout) mainPanel.getLayout()).show(mainPanel, PROGRESS_VIEW_ID);
      progressBar.setIndeterminate(true);

      // in stand-alone mode, disable the close button
      // to prevent user pressing "close" while prereqs checks still in progress
      if (isStandAlone)
        btnClose.setEnabled(false);
      else
      {
        // in nested mode, clear the inline pane because prereq checks initiated again
        cardStack.showBlankCard();
        // The wizard flow is locked while checks run, and the results branch unlocks it. In
        // stand-alone mode the close button is disabled instead.
        flowContext.getFlowControl().lock(true); // lock flow
      }
      currentPrereqResult = null;
      refreshPreUpgradeDetailsDialog(false);  // clear the details of the previous result
    }
    else if (RESULTS_VIEW_ID.equalsIgnoreCase(view))
    {
      logger.info("Switching to Prereq Results view.");
      ((CardLayout) mainPanel.getLayout()).show(mainPanel, RESULTS_VIEW_ID);

      // in stand-alone mode, enable close button back
      // so that user can close by pressing "close" button
      if (isStandAlone)
        btnClose.setEnabled(true);
        // in nested mode, re-enable the inline display
      else
      {
        cardStack.showCard(INLINE_VIEW_ID);
        flowContext.getFlowControl().lock(false);
      }

      progressBar.setIndeterminate(false);

      // Order matters here. refreshContainerFilters sets the show combo to index 1, and
      // refreshResultsTable then sets statusLevel to RECOMMEND, the value that index stands for,
      // before filtering.
      refreshContainerFilters();
      refreshResultsTable();
      refreshInlinePane(null);
      
      // if there is nothing to display in results
      // auto-forward and move to next view
      if (resultsModel.getRowCount() == 0)
      {
        // add default filtering before auto-forward
        // so that users can use back paging to view results
        cbxShow.setSelectedIndex(0);
        // getRowCount is read after the RECOMMEND filter, so this branch runs whenever there are
        // no warnings or failures, even if passed checks exist. Before moving forward, the filters
        // are widened to show everything so that paging back shows all results. The item listeners
        // ignore these combo changes, which is why statusLevel and selectedContainer are set
        // directly.
        if (cbxPDBs.isEnabled()) cbxPDBs.setSelectedIndex(0);

        statusLevel = PrereqResult.Status.SUCCESS;
        selectedContainer = null;
        resultsModel.filterResults(statusLevel, selectedContainer, -1);
       
        // The flow was unlocked above, before this forward call.
        flowContext.getFlowControl().forward();
      }

    }

  }

  /**
   * Returns dialog that displays details of report,
   * creating it on first use
   * @return dialog displaying the details, or <code>null</code>
   * if the main panel is not built yet
   */
  private UpgradeDetailsDialog getDetailsDialog()
  {
    if ((preUpgradeDetailsDialog == null) && (mainPanel != null))
    {
      createPreUpgradeDetailsDialog(mainPanel);
    }
    return preUpgradeDetailsDialog;
  }

  /**
   * Creates dialog that displays details of report
   * @param parentComponent parent component of the dialog
   */
  private void createPreUpgradeDetailsDialog(Component parentComponent)
  {
    /* nothing to do if dialog is already created */
    if (preUpgradeDetailsDialog == null)
    {
      // The owner is chosen only when the dialog is first created. windowForComponent returns null
      // when the panel is not yet inside a window, and the dialog then stays ownerless for its
      // lifetime.
      Window parentWindow = SwingUtilities.windowForComponent(parentComponent);
      if (parentWindow instanceof Frame)
      {
        preUpgradeDetailsDialog = new UpgradeDetailsDialog((Frame) parentWindow);
      }
      else if (parentWindow instanceof Dialog)
      {
        preUpgradeDetailsDialog = new UpgradeDetailsDialog((Dialog) parentWindow);
      }
      else
      {
        /* no owner window available */
        preUpgradeDetailsDialog = new UpgradeDetailsDialog((Frame) null);
      }
      /* set title for the details dialog */
      preUpgradeDetailsDialog.setTitle(appResources.getString("PreUpgradeChecksUI.detailsDialogTitle"));
    }
  }
  
  /**
   * Returns the detailed HTML message for the results of pre-upgrade check.
   * @param result pre-upgrade results.
   * @return html message for pre-upgrade results.
   */
  private String buildPreUpgradeDetailsMessage(PrereqResult result) {
    Set<String> containers = result.getContainers();
    boolean isCDB = flowContext.getBean(UpgradeSettings.class).getSourceSettings().isCDB();
    StringBuilder detailedMessage = new StringBuilder("<html>");
    
    if (result.getType() == PrereqResult.Type.PREUPGRADE) {
      detailedMessage.append("<br>");
      for(String container : containers) {
        detailedMessage.append("<br>");
        // The container label is printed only for a CDB. For a non-CDB, the per-container blocks
        // follow one another without a header.
        if(isCDB) {
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultContainers")).append("</b>").append(" : ").append(container).append("<br>");
        }
        List<String> brokenRules = result.getBrokenRules(container);
        List<String> actionMsgs = result.getActionMsgs(container);
        // Actions are paired with causes by index. With 3 broken rules and 2 action messages, the
        // third cause is shown without an action, and any action messages beyond the rule count
        // are not shown.
        for(int i = 0; i < brokenRules.size(); i++) {
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultCause")).append("</b>").append(" : ").append(brokenRules.get(i)).append("<br>");
          if(i < actionMsgs.size()) {
            detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultAction")).append("</b>").append(" : ").append(actionMsgs.get(i)).append("<br>");
          }
        }
        
        String fixupMsg = result.getFixupMsg(container);
        if(fixupMsg != null && !fixupMsg.isEmpty()) {
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.fixupResult")).append("</b>").append(" : ").append(fixupMsg).append("<br>");
        }
      }
    }
    
    List<ValidationMessage> vmsgs = result.getMessages();
    
    if(vmsgs != null && !vmsgs.isEmpty()) {
      detailedMessage.append(" ");
      // The set's own string form is appended, for example "[A, B]" for containers A and B, and
      // the messages follow it.
      detailedMessage.append((containers != null && !containers.isEmpty()) ? containers : "").append("<p>");
      for(ValidationMessage msg : vmsgs) {
        detailedMessage.append(msg.getMessage()).append("<br>");
        // Each field is added only when it is non-null, so a message shows only the parts it
        // carries.
        if (msg.getDetail() != null)
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultDetails")).append("</b>").append(" : ").append(msg.getDetail()).append("<br>");
        if (msg.getCause() != null)
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultCause")).append("</b>").append(" : ").append(msg.getCause()).append("<br>");
        if (msg.getAction() != null)
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultAction")).append("</b>").append(" : ").append(msg.getAction()).append("<br>");
        if (msg.getExpectedValue() != null)
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultExpected")).append("</b>").append(" : ").append(msg.getExpectedValue()).append("<br>");
        if (msg.getActualValue() != null)
          detailedMessage.append("<b>").append(appResources.getString("PreUpgradeChecksUI.resultActual")).append("</b>").append(" : ").append(msg.getActualValue()).append("<br>");
      }
      detailedMessage.append("</p>");
    }
    detailedMessage.append("</html>");
    return detailedMessage.toString();
  }
  
  /**
   * Returns <code>true</code> if detailed message is required for the passed pre-upgrade results. 
   * else <code>false</code>.
   * @param result pre-upgrade results.
   * @return <code>true</code> if detailed message is required for the pre-upgrade results.
   *         Else <code>false</code>.
   */
  private boolean isMoreDetailsHyperLinkRequired(PrereqResult result) {
    boolean retVal = false;
    Set<String> containers = result.getContainers();
    if (result.getType() == PrereqResult.Type.PREUPGRADE) {
      for(String container : containers) {
        List<String> brokenRules = result.getBrokenRules(container);
        List<String> actionMsgs = result.getActionMsgs(container);
        String fixupMsg = result.getFixupMsg(container);
        // A non-null broken-rule or action list counts even when it is empty; only the fixup
        // message is checked for emptiness. The first matching container ends the loop.
        if(brokenRules != null || actionMsgs != null || (fixupMsg != null && !fixupMsg.isEmpty())) {
          retVal = true;
          break;
        }
      }
    }
    
    List<ValidationMessage> vmsgs = result.getMessages();
    if(vmsgs != null && !vmsgs.isEmpty()) {
      // This loop has no break, and once retVal is true it stays true.
      for(ValidationMessage msg : vmsgs) {
        if ((msg.getDetail() != null)||(msg.getCause() != null)||(msg.getAction() != null)||(msg.getExpectedValue() != null)||(msg.getActualValue() != null))
          retVal = true;
      }
    }
    return retVal;
  }
  
}
