/*
 * Shows a wizard page that lists the databases from the shared source cache in a table with a
 * radio-button column, where rows can be sorted and filtered by regex. The page collects SysDBA
 * credentials and a TDE wallet password, then writes the choice back into the flow's
 * UpgradeSettings bean. The constructor creates the widgets, wires the listeners and lays out the
 * panel, and the flow then drives localize, onEvent, validate and processInput. initializeUI
 * rebuilds the table from SourceCacheHelper and serves both INIT and the Refresh button, while
 * refreshInlineErrorPanel builds HTML warnings into a card on a shared card stack. The selectedSID
 * field remembers the last submitted SID, so that switching to another database resets the
 * downstream upgrade settings.
 */
package oracle.assistants.dbua.view;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

import oracle.assistants.common.base.swing.RadioButtonCellEditorRenderer;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.SystemDB;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.prereq.PrereqChecker;
import oracle.assistants.dbua.resource.ErrorCode;
import oracle.assistants.dbua.util.SourceCacheHelper;
import oracle.assistants.dbua.view.model.SelectionTableModel;
import oracle.install.commons.activehelp.ActiveHelpManager;
import oracle.install.commons.flow.EventType;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.View;
import oracle.install.commons.flow.annotation.ViewDef;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.Validator;
import oracle.install.commons.swing.CardStack;
import oracle.install.commons.swing.CardStackRegistry;
import oracle.install.commons.swing.HtmlPane;
import oracle.install.commons.swing.LayoutUtils;
import oracle.install.commons.swing.MultilineLabel;
import oracle.install.commons.swing.SwingUtils;
import oracle.install.commons.util.Application;

/**
 * Implements both View and Validator, so one object supplies the page, checks it in validate and
 * stores its input in processInput.
 */
@ViewDef(id = "SelectDatabaseUI")
public class SelectDatabaseUI implements View, Validator {
    /**
     * Card name under which buildUI adds the inline warning pane to the shared card stack, and
     * which refreshInlineErrorPanel uses to show it.
     */
    private static final String INLINE_ERROR_VIEW_ID = "inlineErrorPanel";
    private JPanel mainPanel;
    private MultilineLabel pagePrompt;
    private JLabel lblFilter;
    private JTextField txtFilter;
    private JTable dbTable;
    /**
     * Five columns, matching the five names set in localize: radio, database, version, type and
     * home.
     */
    private SelectionTableModel tableModel;
    /**
     * One sorter handles both the version sort set up in localize and the regex filter from
     * newFilter.
     */
    private TableRowSorter<SelectionTableModel> rowSorter;
    private JButton btnRefresh;
    private MultilineLabel lblAuthenticationTitle;
    private JLabel lblSysDBAUser;
    private JTextField txtSysDBAUser;
    private JLabel lblSysDBAPassword;
    private JPasswordField txtSysDBAPassword;
    private JLabel lblTDEWalletPassword;
    private JPasswordField txtTDEWalletPassword;
    /**
     * Card stack fetched from a registry by a fixed key; this page only adds its own card and
     * switches between that card and the blank card.
     */
    private CardStack cardStack;
    private JEditorPane inlineHtmlPane;

    /**
     * SID recorded by processInput; it stays null until the first advance and is then compared
     * against later selections to detect a change of source database.
     */
    private String selectedSID = null;

    /**
     * Creates new form SelectDatabaseUI
     */
    public SelectDatabaseUI() {
        // The order matters: initComponents creates the widgets, initListeners attaches to them,
        // and buildUI lays them out and creates inlineHtmlPane, which the Refresh listener later
        // writes to.
        initComponents();
        initListeners();
        buildUI();

    }

    private void initComponents() {
        // Width in columns for the filter and password fields; the user name field gets no column
        // count and relies on horizontal fill instead.
        final int textColumnWidth = 20;
        pagePrompt = new MultilineLabel();
        lblFilter = new JLabel();
        txtFilter = new JTextField(textColumnWidth);
        lblFilter.setLabelFor(txtFilter);
        tableModel = new SelectionTableModel(5);
        rowSorter = new TableRowSorter<SelectionTableModel>(tableModel);
        dbTable = new JTable(tableModel);
        // Once the sorter is installed, dbTable.getRowCount and getValueAt work on view rows, so
        // rows hidden by the filter are not counted and row 0 is the first sorted row.
        dbTable.setRowSorter(rowSorter);
        dbTable.setFillsViewportHeight(true);
        dbTable.setColumnSelectionAllowed(false);
        dbTable.getTableHeader().setReorderingAllowed(false);
        btnRefresh = new JButton();
        lblAuthenticationTitle = new MultilineLabel();
        lblSysDBAUser = new JLabel();
        txtSysDBAUser = new JTextField();
        lblSysDBAUser.setLabelFor(txtSysDBAUser);
        lblSysDBAPassword = new JLabel();
        txtSysDBAPassword = new JPasswordField(textColumnWidth);
        lblSysDBAPassword.setLabelFor(txtSysDBAPassword);
        lblTDEWalletPassword = new JLabel();
        txtTDEWalletPassword = new JPasswordField(textColumnWidth);
        lblTDEWalletPassword.setLabelFor(txtTDEWalletPassword);

        cardStack = CardStackRegistry.getCardStack("oracle.install.commons.flow.jewt.cardstack");
    }

    private void initListeners() {
        // Every insert, removal or attribute change in the filter text rebuilds the row filter at
        // once.
        txtFilter.getDocument().addDocumentListener(
                new DocumentListener() {

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        newFilter();
                    }

                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        newFilter();
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        newFilter();
                    }
                }
        );

        btnRefresh.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent event) {
                        // Re-runs the oratab and OS user checks against the home path from the
                        // ORACLE_HOME system property. Their messages end up in OracleHomeUtil's
                        // static fields, which refreshInlineErrorPanel reads.
                        OracleHomeUtil.checkOratab(System.getProperty("ORACLE_HOME"));
                        OracleHomeUtil.checkOracleUser(System.getProperty("ORACLE_HOME"));

                        SourceCacheHelper.getInstance().loadSourceCache();
                        String previousSelectedDB = null;
                        // Only the name of the previous selection is kept. It is passed on as the
                        // preloaded SID so the same row is reselected after the reload, or added
                        // as a placeholder row if it has vanished. The credentials are passed as
                        // null so the typed fields keep their contents.
                        SystemDB previousSelection = tableModel.getSelectedDatabase();
                        // Uses the view row count. If the filter hides every row, the count is 0,
                        // previousSelectedDB stays null, and no database is reselected.
                        if (dbTable.getRowCount() > 0 && previousSelection != null) {
                            previousSelectedDB = previousSelection.getDbName();
                        }

                        initializeUI(previousSelectedDB,
                                     null,
                                     null,
                                     null,
                                     null);
                        // The checks and the cache have just changed, so the warnings are rebuilt
                        // from the fresh state.
                        refreshInlineErrorPanel();
                        //Reset the previously saved sid value from PrereqChecker
                        PrereqChecker.INSTANCE.saveSid(null);
                    }
                }
        );
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void buildUI() {
        // Grid rows: 0 prompt, 1 filter with Refresh button beside it, 2 table spanning both
        // columns and taking the vertical weight, 3 authentication title, 4 credential fields. The
        // right insets of 70 and 245 stop the filter and credential fields from stretching to full
        // width.
        mainPanel = new JPanel(new GridBagLayout());
        LayoutUtils.addComponent(pagePrompt, mainPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, 1, 0);
        LayoutUtils.addComponent(getFilterPanel(), mainPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, 1, 0, new Insets(0, 0, 0, 70));
        LayoutUtils.addComponent(btnRefresh, mainPanel, 1, 1, 1, 1, GridBagConstraints.NONE,
                                 GridBagConstraints.NORTHEAST, .5, 0);
        LayoutUtils.addComponent(new JScrollPane(dbTable), mainPanel, 0, 2, 2, 1, GridBagConstraints.BOTH,
                                 GridBagConstraints.NORTHWEST, 1, 1.5);
        LayoutUtils.addComponent(lblAuthenticationTitle, mainPanel, 0, 3, 2, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, 1, 0);
        LayoutUtils.addComponent(getAuthenticationPanel(), mainPanel, 0, 4, 2, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, 1, 0, new Insets(0, 0, 0, 245));
        // The inline pane never goes into mainPanel; it lives as a card in the shared card stack
        // and is shown or hidden there.
        final JComponent inlineErrorPane = buildInlinePanel();
        inlineErrorPane.setBorder(new CompoundBorder(new EmptyBorder(0, 5, 0, 5), inlineErrorPane.getBorder()));
        cardStack.addCard(inlineErrorPane, INLINE_ERROR_VIEW_ID);
    }

    @Override
    public void localize(final FlowContext flowContext) {
        final Application appInst = Application.getInstance();
        ResourceBundle dlgResource = appInst.getDefaultResource().getResourceBundle();
        String strPagePrompt = dlgResource.getString("SelectDatabaseUI.pagePrompt");

        // Only the stored SID is read here; it decides below whether a default row gets selected.
        UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        String preloadedSID = sourceSettings.getSid();
        pagePrompt.setText(MessageFormat.format(strPagePrompt, "/scratch/oracle/db", "12.2.0.1.0"));

        SwingUtils.setText(lblFilter, dlgResource.getString("SelectDatabaseUI.lblFilter") + " : ");
        SwingUtils.setText(btnRefresh, dlgResource.getString("SelectDatabaseUI.btnRefresh"));
        btnRefresh.setIcon(new ImageIcon(getClass().getClassLoader().
                                                 getResource("oracle/assistants/dbua/image/refresh.png")));

        // Column 0 has an empty header because it only holds the radio buttons.
        String[] colNames = {"", dlgResource.getString("SelectDatabaseUI.table.selectDatabase"),
                dlgResource.getString("SelectDatabaseUI.table.versionColumn"),
                dlgResource.getString("SelectDatabaseUI.table.typeColumn"),
                dlgResource.getString("SelectDatabaseUI.table.homeColumn")};
        tableModel.setColumnNames(colNames);
        dbTable.getColumnModel().getColumn(0).setPreferredWidth(30);
        dbTable.getColumnModel().getColumn(0).setMaxWidth(30);
        // Column 0 gets separate instances of the radio-button class as editor and as renderer.
        dbTable.getColumnModel().getColumn(0).setCellEditor(new RadioButtonCellEditorRenderer());
        dbTable.getColumnModel().getColumn(0).setCellRenderer(new RadioButtonCellEditorRenderer());
        dbTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        dbTable.getColumnModel().getColumn(2).setPreferredWidth(30);
        dbTable.getColumnModel().getColumn(4).setPreferredWidth(200);

        // Index 2 is the version column. A single toggle on a column that is not yet sorted makes
        // it the primary key in ascending order.
        final int versionColumn = 2;
        rowSorter.setSortable(versionColumn, true);
        rowSorter.toggleSortOrder(versionColumn);

        //When no SID was preloaded, preselect the first row
        if ((preloadedSID == null || preloadedSID.isEmpty()) && dbTable.getRowCount() > 0) {
            // Because sorting is active, row 0 is the first row in view order. Column 1 holds the
            // database name, which is used as the SID to select.
            String defaultSID = (String)dbTable.getValueAt(0, 1);
            tableModel.setSelectedDatabase(defaultSID);
        }

        lblAuthenticationTitle.setText(dlgResource.getString("SelectDatabaseUI.lblAuthenticationTitle"));
        SwingUtils.setText(lblSysDBAUser, dlgResource.getString("SelectDatabaseUI.lblSysDBAUser"));
        SwingUtils.setText(lblSysDBAPassword, dlgResource.getString("SelectDatabaseUI.lblSysDBAPassword"));
        SwingUtils.setText(lblTDEWalletPassword, dlgResource.getString("SelectDatabaseUI.lblTDEWalletPassword"));

        addActiveHelpContent();

    }

    @Override
    public Component getView() {
        return mainPanel;
    }

    private void newFilter() {
        RowFilter<SelectionTableModel, Object> rf;
        //If current expression doesn't parse, don't update.
        try {
            // Columns 1 to 4 are searched and the radio column is skipped. The pattern matches
            // anywhere in a cell, so the text "prod" keeps any row containing it, and empty text
            // keeps every row. Text that is not yet a valid regex, such as "[", throws and leaves
            // the previous filter in place until the text parses again.
            rf = RowFilter.regexFilter(txtFilter.getText(), 1, 2, 3, 4);
        } catch (PatternSyntaxException e) {
            return;
        }
        rowSorter.setRowFilter(rf);
    }

    @Override
    public void onEvent(final FlowContext flowContext, final EventType eventType) {

        UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

        // INIT fills the table and fields from the stored source settings; LOAD only rebuilds the
        // warnings.
        if (eventType == EventType.INIT) {
            initializeUI(sourceSettings.getSid(),
                         sourceSettings.getOracleHome(),
                         sourceSettings.getSysDBAUserName(),
                         sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                         sourceSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));

        } else if (eventType == EventType.LOAD) {
            refreshInlineErrorPanel();

        } else if (eventType == EventType.UNLOAD) {
            // Hides the inline card when the page is left, so its warnings do not linger on the
            // pages that follow.
            cardStack.showBlankCard();
        }
    }

    /***
     * Stores the database selected in the UI and the entered credentials as the
     * source settings.
     * <p>
     * A new source settings object is created unless the existing one belongs to
     * the selected database. When the selected SID changes, the target and related
     * settings are reset.
     */
    @Override
    public void processInput(final FlowContext flowContext) {

        UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);

        SystemDB selectedDB = tableModel.getSelectedDatabase();

        // With nothing selected, the source settings are cleared entirely instead of being kept
        // from an earlier pass.
        if (selectedDB == null) {
            //If nothing is selected
            upgradeSettings.setSourceSettings(null);
        } else {

            String selectedSID = selectedDB.getDbName();
            UpgradeDBSettings selectedSourceSettings = upgradeSettings.getSourceSettings();

            //No usable source settings, so create a new one
            if (selectedSourceSettings == null || selectedSourceSettings.getSourceDB() == null
                    || selectedSourceSettings.getSourceDB().isEmpty()) {
                selectedSourceSettings = new UpgradeDBSettings();
            }

            // Don't retain settings of a different source database
            if (selectedSourceSettings.getSourceDB() != null && !SourceCacheHelper.safeIsSIDEqual(
                    selectedSourceSettings.getSourceDB(), selectedSID)) {
                selectedSourceSettings = new UpgradeDBSettings();
            }

            selectedSourceSettings.setSid(selectedSID);
            selectedSourceSettings.setOracleHome(selectedDB.getOracleHome());

            // Registered before the credentials are copied in; the same object is mutated
            // afterwards.
            upgradeSettings.setSourceSettings(selectedSourceSettings);

            // Field contents are stored as typed, empty strings included, so clearing a field
            // clears the stored value.
            String sysDBAUser = txtSysDBAUser.getText();
            if (sysDBAUser != null) {
                selectedSourceSettings.setSysDBAUserName(sysDBAUser);
            }

            // The password char arrays are turned into Strings before being stored in the
            // settings.
            String sysDBAPass = new String(txtSysDBAPassword.getPassword());
            if (sysDBAPass != null) {
                selectedSourceSettings.setPassword(PasswordType.SYS_DBA_USER_PASSWORD, sysDBAPass);
            }

            String tdeWalletPass = new String(txtTDEWalletPassword.getPassword());
            if (tdeWalletPass != null) {
                selectedSourceSettings.setPassword(PasswordType.TDE_WALLET_PASSWORD, tdeWalletPass);
            }

            /*
             * Reset target and other oracle entities for a new source db
             */
            /*
             * Null SID implies that we are advancing for the first time
             */
            if (this.selectedSID == null) {
                this.selectedSID = selectedSID;
            }

            // Example: advance with A (selectedSID becomes A), go back, pick B and advance again.
            // Since A differs from B, the target settings, listener choices, recovery settings,
            // paths, scripts, PDB priority map and parallelism are reset, and selectedSID becomes
            // B. Choosing A again resets nothing.
            if (this.selectedSID != null && !SourceCacheHelper.safeIsSIDEqual(
                    selectedSID, this.selectedSID)) {
                //Reinitiate the settings
                upgradeSettings.setTargetSettings(new UpgradeDBSettings());
                upgradeSettings.setCreateListener(false);
                upgradeSettings.setNewListenerSettings(null);
                upgradeSettings.setSelectedListeners(null);
                upgradeSettings.setRecoverySettings(new RecoverySettings());
                upgradeSettings.setDiagnosticPath("");
                upgradeSettings.setAuditFilePath("");
                upgradeSettings.setPreScripts(new String[] {});
                upgradeSettings.setPostScripts(new String[] {});
                //Reset PDB priority map
                upgradeSettings.setPDBUpgradePriorityMap(new HashMap<String, String>());
                //Reset the value of parallelism level
                upgradeSettings.setUpgradeParallelismLevel("");

                /*
                 * Set this as new selectedSID
                 */
                this.selectedSID = selectedSID;
            }
        }
    }

    @Override
    public void validate(final FlowContext flowContext) throws ValidationException {
        // Fails only when rows are visible but none is selected. An empty table, or a filter that
        // hides every row, passes, and processInput then clears the source settings.
        if (tableModel.getSelectedDatabase() == null) {
            if (dbTable.getRowCount() > 0) {
                throw new ValidationException(ErrorCode.DATABASE_NOT_SELECTED_ERR);
            }
        }
    }

    /**
     * Two-column grid with label and field on rows 1 to 3. The labels have weight 0, so the fields
     * take all the extra width.
     */
    private JPanel getAuthenticationPanel() {
        JPanel authenticationPanel = new JPanel();
        authenticationPanel.setLayout(new GridBagLayout());

        LayoutUtils.addComponent(lblSysDBAUser, authenticationPanel, 0, 1, 1, 1, GridBagConstraints.NONE,
                                 GridBagConstraints.NORTHWEST, 0, 0);
        LayoutUtils.addComponent(txtSysDBAUser, authenticationPanel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, .5, 0);

        LayoutUtils.addComponent(lblSysDBAPassword, authenticationPanel, 0, 2, 1, 1, GridBagConstraints.NONE,
                                 GridBagConstraints.NORTHWEST, 0, 0);
        LayoutUtils.addComponent(txtSysDBAPassword, authenticationPanel, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, .5, 0);

        LayoutUtils.addComponent(lblTDEWalletPassword, authenticationPanel, 0, 3, 1, 1, GridBagConstraints.NONE,
                                 GridBagConstraints.NORTHWEST, 0, 0);
        LayoutUtils.addComponent(txtTDEWalletPassword, authenticationPanel, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, .5, 0);

        return authenticationPanel;
    }

    private JScrollPane buildInlinePanel() {
        // Kept in a field so refreshInlineErrorPanel can replace its HTML later; it is read-only
        // for the user.
        inlineHtmlPane = new HtmlPane();

        inlineHtmlPane.setEditable(false);

        JScrollPane scrollPane = new JScrollPane(inlineHtmlPane);

        return scrollPane;
    }

    /**
     * Label with weight 0 beside a horizontally filling text field, so the field takes the spare
     * width.
     */
    private JPanel getFilterPanel() {
        JPanel filterPanel = new JPanel(new GridBagLayout());

        LayoutUtils.addComponent(lblFilter, filterPanel, 0, 0, 1, 1, GridBagConstraints.NONE,
                                 GridBagConstraints.NORTHWEST, 0, 0);
        LayoutUtils.addComponent(txtFilter, filterPanel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, .5, 0);

        return filterPanel;
    }

    private void addActiveHelpContent() {
        // Binds each entry field to a help key, so the help manager can show content for whichever
        // field is in use.
        ActiveHelpManager.registerComponent(txtFilter, "SelectDatabaseUI.txtFilter");
        ActiveHelpManager.registerComponent(txtSysDBAUser, "SelectDatabaseUI.txtSysDBAUser");
        ActiveHelpManager.registerComponent(txtSysDBAPassword, "SelectDatabaseUI.txtSysDBAPassword");
        ActiveHelpManager.registerComponent(txtTDEWalletPassword, "SelectDatabaseUI.lblTDEWalletPassword");
    }

    /**
     * Initializes all fields to values set by the user. This should ensure
     * everything is consistent with what it should be.
     */
    private void initializeUI(String preLoadedSID,
                              String oracleHome,
                              String sysDBAUsername,
                              String sysDBAPassword,
                              String tdeWalletPassword) {
        // If the cache is null, the table is left untouched and only the text fields are updated.
        Map<String, SystemDB> currentSourceCache = SourceCacheHelper.getInstance().getSourceCache();

        if (currentSourceCache != null) {

            ArrayList<SystemDB> dbList = new ArrayList<SystemDB>(currentSourceCache.values());

            //If the preloaded database is not in the cache, we add a dummy DB object in the collection.
            if (preLoadedSID != null && !preLoadedSID.isEmpty()
                    && !SourceCacheHelper.getInstance().doesDatabaseExists(preLoadedSID)) {

                SystemDB dummyDB = new SystemDB();
                dummyDB.setDbName(preLoadedSID);
                if (oracleHome != null && !oracleHome.isEmpty()) {
                    dummyDB.setOracleHome(oracleHome);

                }
                dbList.add(dummyDB);
            }

            // The model is cleared before the new list is set so rows from an earlier load do not
            // stay behind; the selection is then applied by name.
            tableModel.clear();
            tableModel.setAvailableDatabases(dbList);
            tableModel.setSelectedDatabase(preLoadedSID);
        }

        // Null arguments leave a field unchanged, which is how Refresh keeps the credentials
        // already typed.
        if (sysDBAUsername != null) {
            txtSysDBAUser.setText(sysDBAUsername);
        }

        if (sysDBAPassword != null) {
            txtSysDBAPassword.setText(sysDBAPassword);
        }

        if (tdeWalletPassword != null) {
            txtTDEWalletPassword.setText(tdeWalletPassword);
        }

    }

    private void refreshInlineErrorPanel() {

        // Clears the text and hides the card first, so warnings from an earlier call are never
        // left on screen.
        inlineHtmlPane.setText("");

        cardStack.showBlankCard();

        final Application appInst = Application.getInstance();
        ResourceBundle dlgResource = appInst.getDefaultResource().getResourceBundle();

        String warningImgPath = getClass().getClassLoader().
                getResource("oracle/install/commons/swing/resource/warning.png").toString();
        // Each icon is an img tag pointing at a class-loader resource URL, followed by two
        // non-breaking spaces before the message.
        String warningImgTag = "<img src=\"" + warningImgPath + "\" align=middle />&nbsp;&nbsp;";

        String errorImgPath = getClass().getClassLoader().
                getResource("oracle/install/commons/swing/resource/error.png").toString();
        String errorImgTag = "<img src=\"" + errorImgPath + "\" align=middle />&nbsp;&nbsp;";

        String inlineWarning = "";

        //Set deprecation warning
        inlineWarning = inlineWarning + warningImgTag + dlgResource.getString("SelectDatabaseUI.deprecationMsg");

        // An oratab check message gets the warning icon, an OS user check message gets the error
        // icon, and each ends with a line break.
        if (OracleHomeUtil.storedOratabCheckMsg != null && !OracleHomeUtil.storedOratabCheckMsg.isEmpty()) {
            inlineWarning = inlineWarning + warningImgTag + OracleHomeUtil.storedOratabCheckMsg + "<br>";
        }
        if (OracleHomeUtil.storedOracleUserCheckMsg != null && !OracleHomeUtil.storedOracleUserCheckMsg.isEmpty()) {
            inlineWarning = inlineWarning + errorImgTag + OracleHomeUtil.storedOracleUserCheckMsg + "<br>";
        }

        Map<String, SystemDB> currentSourceCache = SourceCacheHelper.getInstance().getSourceCache();

        //No database found
        if (currentSourceCache == null || currentSourceCache.isEmpty()) {
            inlineWarning = inlineWarning + warningImgTag + dlgResource.getString("SelectDatabaseUI.warnNoDBfound");

            inlineHtmlPane.setText(inlineWarning);
            cardStack.showCard(INLINE_ERROR_VIEW_ID);
            return;

        }

        ArrayList<SystemDB> dbList = new ArrayList<SystemDB>(currentSourceCache.values());

        // The loop breaks on the first entry of undetected type, so the CRSDownMsg text appears at
        // most once however many entries match.
        for (SystemDB dbEntry : dbList) {
            if (dbEntry.isTypeUndetected()) {
                inlineWarning = inlineWarning + warningImgTag + dlgResource.getString("SelectDatabaseUI.CRSDownMsg");
                break;
            }
        }

        // Shows the card only when some HTML was built; the text was already set to empty above.
        if (!inlineWarning.isEmpty()) {
            inlineHtmlPane.setText(inlineWarning);

            cardStack.showCard(INLINE_ERROR_VIEW_ID);
        }
    }
}
