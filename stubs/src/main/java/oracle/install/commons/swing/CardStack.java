/* Replacement for Oracle's oracle.install.commons.swing.CardStack (not available). */
package oracle.install.commons.swing;

import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A stack of cards showing one at a time; hidden while its blank card is shown.
 */
public class CardStack extends JPanel {
  private static final String BLANK_CARD = "";

  public CardStack() {
    super(new CardLayout());
    add(new JPanel(), BLANK_CARD);
    setVisible(false);
  }

  public void addCard(JComponent card, String id) {
    add(card, id);
  }

  public void showCard(String id) {
    ((CardLayout) getLayout()).show(this, id);
    setVisible(true);
  }

  public void showBlankCard() {
    showCard(BLANK_CARD);
    setVisible(false);
  }
}
