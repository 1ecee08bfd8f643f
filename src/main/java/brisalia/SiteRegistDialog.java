/*
 * Collects a site name, URL, tag and newline-separated search keywords, and saves each non-blank
 * keyword as its own record in an XML file under the parent's data directory, then asks the parent
 * to refresh its tables. The constructor takes a mode that sets the title and which fields can be
 * changed. showDialog then fills the fields and records the id to edit, or null for new entries,
 * and blocks while the modal dialog is open. A second modal dialog fills listModel with check
 * boxes from a background SearchKeywordThread, and the ticked words are appended to the keyword
 * area. In lite mode, URL and per-URL keyword limits are checked against the parent's list table
 * rows before anything is written.
 */
package brisalia;

import java.io.File;
import java.util.ArrayList;

import scouter.MainFrame;

public class SiteRegistDialog extends javax.swing.JDialog {

	/**
	 * Mode values passed to the constructor. Only NEW_MODE, EDIT_MODE and COPY_MODE change
	 * anything there; other values keep the button text set in initComponents and no title.
	 */
	public static final int NEW_MODE = 0;
	public static final int EDIT_MODE = 1;
	public static final int COPY_MODE = 2;
	public static final int IMPORT_MODE = 3;
	public static final int IMPORT_ONLY_REG_MODE = 4;
	RankingMainFrame parent = null;
	int mode = 0;
	public SearchKeywordThread searchKeywordThread = null;
	/**
	 * Null means no keyword search has been recorded here. While it is non-null, the extract
	 * button asks to stop the running search instead of starting another.
	 */
	public java.lang.Thread keywordThread = null;
	public javax.swing.ImageIcon loadingIcon = new javax.swing.ImageIcon(getClass().getResource("/brisalia/loadinfo.net16.gif"));
	/**
	 * Holds JCheckBox items, one per extracted keyword: the list shows them, clicks toggle them
	 * and the confirm button reads their state. It is created at field initialization, so it
	 * exists before initComponents builds keywordList on it.
	 */
	public javax.swing.DefaultListModel listModel = new javax.swing.DefaultListModel();
	int getDeep = 1;
	int getMax = 10;

	public SiteRegistDialog(RankingMainFrame parent, int mode) {
		super(parent.mainFrame, true);
		// parent must be assigned before initComponents runs, because that method reads
		// parent.dtcp for the popup menus. The modal owner is the parent's main frame.
		this.parent = parent;
		this.mode = mode;
		initComponents();

		MyCellRenderer renderer = new MyCellRenderer();
		this.keywordList.setCellRenderer(renderer);

		MyUtil.um.install(siteNameInputTextField);
		MyUtil.um.install(siteURLInputTextField);
		MyUtil.um.install(siteKeywordsTextArea);
		MyUtil.um.install(typeTagTextField);
		MyUtil.um.install(baseKeywordTextField);
		// EDIT_MODE locks the URL field, the keyword area and the keyword-extraction buttons,
		// leaving name and tag editable, since an edit rewrites the single record named by editId.
		if (this.mode == NEW_MODE) {
			setTitle("新規追加");
			registButton.setText("サイト登録");
		} else if (this.mode == EDIT_MODE) {
			setTitle("編集");
			getKeywordButton.setEnabled(false);
			siteKeywordsTextArea.setEnabled(false);
			siteURLInputTextField.setEnabled(false);
			openKeywordDialogButton.setEnabled(false);
			registButton.setText("編集確定");
		} else if (this.mode == COPY_MODE) {
			setTitle("サイト追加（コピーモード）");
			registButton.setText("サイト登録");
		}
	}
	/**
	 * Set by showDialog. When it is null, registAction creates fresh ids and runs the lite and
	 * duplicate checks. Otherwise every saved keyword is written under this id.
	 */
	String editId = null;

	/**
	 * Fills the fields and shows the dialog. Because the dialog is modal, setVisible returns only
	 * after beforeClose hides it, so this call returns once the user has saved, cancelled or
	 * closed the window.
	 */
	public void showDialog(String id, String siteName, String siteURL, String keyword, String tag) {
		this.editId = id;
		siteNameInputTextField.setText(siteName);
		siteURLInputTextField.setText(siteURL);
		siteKeywordsTextArea.setText(keyword);
		typeTagTextField.setText(tag);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Every close path ends here: window close, the cancel button, and the end of registAction.
	 */
	private void beforeClose() {
		setVisible(false);
		dispose();
	}

	/**
	 * Returns false, after showing a notice, once the table holds three distinct URLs other than
	 * url. Example: for url A and rows A, B, C, B, the A row is already in the set, B counts 1, C
	 * counts 2 and the second B is ignored, so the result is true. One more row D would reach 3
	 * and return false.
	 */
	boolean limitCheckURL(String url) {
		boolean ret = true;
		int urlUnqCount = 0;
		int imax = parent.listTableModel.getRowCount();
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		String tmp = "";
		for (int i = 0; i < imax; i++) {
			tmp = parent.listTableModel.getSiteURLFromRow(i);
			if (!urls.contains(tmp)) {
				urls.add(tmp);
				urlUnqCount++;
			}
			if (urlUnqCount >= 3) {
				ret = false;
				MyUtil.infoDlg(this, "機能制限版では3URLまでしか登録できません", "機能制限版の登録制限");
				break;
			}
		}
		return ret;
	}

	/**
	 * Counts the non-blank entries of keywords, then adds one for each table row whose URL equals
	 * url, returning false as soon as the total passes 10. Example: 8 new keywords and 3 stored
	 * rows for the URL give 11, so false; 10 new keywords and none stored give 10, so true. This
	 * method shows no message; registAction does.
	 */
	boolean limitCheckKeywordCount(String url, String[] keywords) {
		boolean ret = true;
		String tmp = "";
		int imax = parent.listTableModel.getRowCount();
		int keywordUnqCount = 0;
		int kmax = keywords.length;
		for (int k = 0; k < kmax; k++) {
			String keyword = keywords[k].trim();
			if (keyword.length() != 0) {
				keywordUnqCount++;
			}
		}
		// A batch of more than 10 non-blank keywords fails without scanning the table.
		if (keywordUnqCount <= 10) {
			for (int i = 0; i < imax; i++) {
				tmp = parent.listTableModel.getSiteURLFromRow(i);
				if (tmp.equals(url)) {
					keywordUnqCount++;
				}
				if (keywordUnqCount > 10) {
					ret = false;
					break;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/** Builds the components and layouts of this dialog and of the keyword dialog.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		getKeywordDialog = new javax.swing.JDialog();
		getKeywordButton = new javax.swing.JButton();
		baseKeywordTextField = new javax.swing.JTextField();
		jLabel5 = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		keywordList = new javax.swing.JList(listModel);
		closeButton1 = new javax.swing.JButton();
		registButton1 = new javax.swing.JButton();
		jLabel6 = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		siteKeywordsTextArea = new javax.swing.JTextArea();
		jLabel3 = new javax.swing.JLabel();
		registButton = new javax.swing.JButton();
		closeButton = new javax.swing.JButton();
		openKeywordDialogButton = new javax.swing.JButton();
		jLabel4 = new javax.swing.JLabel();
		typeTagTextField = new javax.swing.JTextField();
		siteNameInputTextField = new javax.swing.JTextField();
		siteURLInputTextField = new javax.swing.JTextField();
		inputIndexButton = new javax.swing.JButton();

		getKeywordDialog.setTitle("関連検索ワード抽出");
		getKeywordDialog.setModal(true);

		getKeywordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/pencil_add.png"))); // NOI18N
		getKeywordButton.setText("抽出");
		getKeywordButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				getKeywordButtonActionPerformed(evt);
			}
		});

		baseKeywordTextField.setFont(new java.awt.Font("ＭＳ ゴシック", 0, 12));
		baseKeywordTextField.setComponentPopupMenu(parent.dtcp);

		jLabel5.setText("元キーワード");

		keywordList.setFont(new java.awt.Font("ＭＳ ゴシック", 0, 12));
		// Check marks change through this click handler, not through the list's selection.
		keywordList.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(java.awt.event.MouseEvent evt) {
				keywordListMouseClicked(evt);
			}
		});
		jScrollPane2.setViewportView(keywordList);

		closeButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/cancel.png"))); // NOI18N
		closeButton1.setText("キャンセル");
		closeButton1.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButton1ActionPerformed(evt);
			}
		});

		registButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/accept.png"))); // NOI18N
		registButton1.setText("入力して閉じる");
		registButton1.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				registButton1ActionPerformed(evt);
			}
		});

		jLabel6.setText("利用したい検索ワードをチェックしてください");

		// Keyword dialog layout: the base-word field and extract button share a row, the check-box
		// list sits below them, and the confirm and cancel buttons are at the bottom right.
		javax.swing.GroupLayout getKeywordDialogLayout = new javax.swing.GroupLayout(getKeywordDialog.getContentPane());
		getKeywordDialog.getContentPane().setLayout(getKeywordDialogLayout);
		getKeywordDialogLayout.setHorizontalGroup(
			getKeywordDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(getKeywordDialogLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(getKeywordDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(getKeywordDialogLayout.createSequentialGroup()
						.addComponent(baseKeywordTextField)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(getKeywordButton))
					.addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, getKeywordDialogLayout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(registButton1)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(closeButton1))
					.addGroup(getKeywordDialogLayout.createSequentialGroup()
						.addGroup(getKeywordDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(jLabel5)
							.addComponent(jLabel6))
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		getKeywordDialogLayout.setVerticalGroup(
			getKeywordDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(getKeywordDialogLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel5)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(getKeywordDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(baseKeywordTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(getKeywordButton))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabel6)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addGroup(getKeywordDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(registButton1)
					.addComponent(closeButton1))
				.addContainerGap())
		);

		// The frame's close button does nothing by itself. The listener below routes it to
		// beforeClose, so it closes the dialog the same way the cancel button does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setLocationByPlatform(true);
		addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jLabel1.setText("サイト名(必須)");

		jLabel2.setText("サイトURL(必須)");

		siteKeywordsTextArea.setColumns(20);
		siteKeywordsTextArea.setFont(new java.awt.Font("ＭＳ ゴシック", 0, 12));
		siteKeywordsTextArea.setRows(5);
		siteKeywordsTextArea.setComponentPopupMenu(parent.dtcp);
		jScrollPane1.setViewportView(siteKeywordsTextArea);

		jLabel3.setText("検索ワード (必須 改行毎 １検索ワード)");

		registButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/accept.png"))); // NOI18N
		registButton.setText("サイト登録");
		registButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				registButtonActionPerformed(evt);
			}
		});

		closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/cancel.png"))); // NOI18N
		closeButton.setText("キャンセル");
		closeButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		openKeywordDialogButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/pencil_add.png"))); // NOI18N
		openKeywordDialogButton.setText("関連ワード入力");
		openKeywordDialogButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openKeywordDialogButtonActionPerformed(evt);
			}
		});

		jLabel4.setText("種別タグ(半角スペース区切り 例：ライバルサイト ブログ)");

		typeTagTextField.setFont(new java.awt.Font("ＭＳ ゴシック", 0, 12));
		typeTagTextField.setComponentPopupMenu(parent.dtcp);

		siteNameInputTextField.setComponentPopupMenu(parent.dtcp);

		siteURLInputTextField.setComponentPopupMenu(parent.dtcp);

		inputIndexButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/world_index.png"))); // NOI18N
		inputIndexButton.setText("インデックス数項目");
		inputIndexButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				inputIndexButtonActionPerformed(evt);
			}
		});

		// Main layout stacks name, URL, tag and the keyword area. The index-item and related-word
		// buttons sit on the keyword label's row, and save and cancel are at the bottom.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(siteNameInputTextField)
					.addComponent(siteURLInputTextField)
					.addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(typeTagTextField, javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(registButton)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(closeButton))
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel3)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(inputIndexButton)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(openKeywordDialogButton))
					.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
							.addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(jLabel4, javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING))
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel1)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(siteNameInputTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addComponent(jLabel2)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(siteURLInputTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addComponent(jLabel4)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(typeTagTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(openKeywordDialogButton)
					.addComponent(jLabel3)
					.addComponent(inputIndexButton))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(closeButton)
					.addComponent(registButton))
				.addContainerGap())
		);

		pack();
	}

	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		beforeClose();
	}

	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
		beforeClose();
	}

	private void registButtonActionPerformed(java.awt.event.ActionEvent evt) {
		registAction();
	}

	/**
	 * Starts a search only when none is recorded and the keyword dialog is showing; a blank base
	 * word does nothing. Search depth and count come from the parent's wordGetDeep and
	 * wordGetCount. When a search is recorded, the same button asks for confirmation and then
	 * calls stopMe on the worker.
	 */
	private void getKeywordButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (keywordThread == null && getKeywordDialog.isVisible()) {
			String keyword = baseKeywordTextField.getText();
			if (keyword == null || keyword.isEmpty()) {
				return;
			}
			searchKeywordThread = new SearchKeywordThread(this, keyword, parent.wordGetDeep, parent.wordGetCount);
			keywordThread = new java.lang.Thread(searchKeywordThread);
			// The search runs off the event thread, and the worker receives this dialog as its
			// first argument.
			keywordThread.start();
		} else if (keywordThread != null) {
			if (javax.swing.JOptionPane.showConfirmDialog(this, "現在の処理を本当に中断しますか？", "中断確認", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE) == javax.swing.JOptionPane.OK_OPTION) {
				searchKeywordThread.stopMe();
			}
		}
	}

	private void closeButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		getKeywordDialog.setVisible(false);
	}

	/**
	 * Appends each ticked keyword as its own line, in list order, then hides the keyword dialog;
	 * words already in the area are not checked for repeats. Example: area text "a" with "b" and
	 * "c" ticked becomes "a\nb\nc\n".
	 */
	private void registButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		int imax = listModel.getSize();
		String nowStr = siteKeywordsTextArea.getText();
		// Adds a line break first when the text does not already end in one, so the first appended
		// word does not join the last line. An empty area gets no break.
		if (!nowStr.isEmpty() && nowStr.charAt(nowStr.length() - 1) != '\n') {
			siteKeywordsTextArea.append("\n");
		}
		javax.swing.JCheckBox tmpChkBox = null;
		for (int i = 0; i < imax; i++) {
			tmpChkBox = (javax.swing.JCheckBox) listModel.getElementAt(i);
			if (tmpChkBox.isSelected()) {
				siteKeywordsTextArea.append(tmpChkBox.getText() + "\n");
			}
		}
		getKeywordDialog.setVisible(false);
	}

	/**
	 * Each opening starts with an empty base word and list, so results from an earlier search are
	 * dropped. The keyword dialog is modal, so this call returns once it is hidden.
	 */
	private void openKeywordDialogButtonActionPerformed(java.awt.event.ActionEvent evt) {
		baseKeywordTextField.setText("");
		listModel.clear();
		getKeywordDialog.pack();
		getKeywordDialog.setLocationRelativeTo(this);
		getKeywordDialog.setVisible(true);
	}

	/**
	 * Toggles the check box under the click and repaints, because the list draws the boxes through
	 * its renderer and does not redraw them on its own. locationToIndex gives -1 for an empty
	 * list. Any exception from the lookup or cast is ignored and leaves the list unchanged.
	 */
	private void keywordListMouseClicked(java.awt.event.MouseEvent evt) {
		java.awt.Point p = evt.getPoint();
		int index = keywordList.locationToIndex(p);
		if (index == -1) {
			return;
		}
		try {
			javax.swing.JCheckBox checkBox = ((javax.swing.JCheckBox) listModel.getElementAt(index));
			if (checkBox.isSelected()) {
				checkBox.setSelected(false);
			} else {
				checkBox.setSelected(true);
			}
			keywordList.repaint();
		} catch (Exception e) {
		}

	}

	/**
	 * Appends a fixed marker line to the keyword area, with a line break before it only when the
	 * area already has text, so registAction saves it as one more keyword entry.
	 */
	private void inputIndexButtonActionPerformed(java.awt.event.ActionEvent evt) {
		String tmp = siteKeywordsTextArea.getText();
		if (tmp.length() > 0) {
			tmp = tmp + "\n";
		}
		tmp = tmp + "(インデックス数)";
		siteKeywordsTextArea.setText(tmp);
	}

	/**
	 * Checks that name, URL and keywords are not blank, writes one record per non-blank keyword
	 * line, schedules a table refresh and closes the dialog.
	 */
	private synchronized void registAction() {
		String errMsg = "";

		parent.infoTabSelect();

		String name = siteNameInputTextField.getText().trim();
		if (name.length() == 0) {
			errMsg += "入力必須：サイト名を入力してください\n";
		}
		String url = siteURLInputTextField.getText().trim();
		if (url.length() == 0) {
			errMsg += "入力必須：サイトURLを入力してください\n";
		}
		String list = siteKeywordsTextArea.getText().trim();
		String[] keywords = null;
		if (list.length() == 0) {
			errMsg += "入力必須：キーワードを入力してください\n";
		}
		// All three checks run before this point, so a single message lists every missing field.
		if (errMsg.length() > 0) {
			MyUtil.infoDlg(this, errMsg, "必須項目未入力");
			return;
		}
		// Splitting on '\n' keeps empty lines as blank entries; for example, "a\n\nb" gives three
		// entries, and the loop skips the middle one. trim also removes a trailing '\r' from each
		// entry.
		keywords = list.split("\n");
		// The per-URL keyword limit is checked once for the whole batch before any write, so
		// exceeding it saves nothing and keeps the dialog open.
		if (MainFrame.isLiteMode) {
			if (!limitCheckKeywordCount(url, keywords)) {
				MyUtil.infoDlg(this, "機能制限版ではキーワードは各URL毎10ワードまでしか登録できません", "機能制限版の登録制限");
				return;
			}
		}

		String tag = typeTagTextField.getText().trim();
		java.util.HashMap dataTable = null;
		String id = null;

		int imax = keywords.length;
		for (int i = 0; i < imax; i++) {
			String keyword = keywords[i].trim();
			if (keyword.length() == 0) {
				continue;
			}
			try {
				dataTable = new java.util.HashMap();
				id = null;
				// A null editId makes a new record per keyword and runs the lite URL limit and the
				// duplicate check. With an editId, every keyword is written to that same id and
				// replaces the edited record.
				if (editId == null) {
					// the index is added to the time so each keyword gets its own id
					id = parent.unqFormat.format(new java.util.Date(System.currentTimeMillis() + i));
					if (MainFrame.isLiteMode) {
						// A failed URL limit skips only this keyword, so the notice appears again
						// for each remaining keyword.
						if (!limitCheckURL(url)) {
							continue;
						}
					}
					// An existing URL and keyword pair is reported, logged and skipped, while the
					// other keywords are still saved.
					if (parent.isExistsSiteCheck(url, keyword)) {
						MyUtil.infoDlg(this, String.format("すでに登録はされています URL:%s キーワード:%s ", url, keyword), "すでに存在する登録です");
						parent.writeLogTextArea(parent.logTextPane, String.format("サイト登録重複SKIP URL:%s キーワード:%s", url, keyword), true, null, false);
						continue;
					}
				} else {
					id = editId;
				}
				// The file name is the id plus ".xml", so writing under editId overwrites the
				// earlier file for that record.
				dataTable.put("ID", id);
				dataTable.put("サイト名", name);
				dataTable.put("サイトURL", url);
				dataTable.put("検索ワード", keyword);
				dataTable.put("タグ", tag);
				MyUtil.lineBaseRegistXML(new File(parent.userDataDistDir, id + ".xml"), dataTable);
				parent.updateDataListFromId(id);
				parent.writeLogTextArea(parent.logTextPane, String.format("サイト登録完了 URL:%s キーワード:%s", url, keyword), true, null, false);
			} catch (Exception ex) {
				MyUtil.errDlg(this, String.format("登録に失敗しました URL:%s キーワード:%s\n%s", url, keyword, ex), "登録エラー");
			}
		}

		// The refresh is queued on the event thread and runs after this handler returns, once for
		// the whole batch rather than once per keyword.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				parent.updateListTableView();
				parent.updateSiteNameTable();
			}
		});

		// The dialog closes even when some keywords were skipped or failed; only missing fields
		// and the batch keyword limit keep it open.
		beforeClose();
	}
	private javax.swing.JTextField baseKeywordTextField;
	private javax.swing.JButton closeButton;
	private javax.swing.JButton closeButton1;
	public javax.swing.JButton getKeywordButton;
	public javax.swing.JDialog getKeywordDialog;
	private javax.swing.JButton inputIndexButton;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JList keywordList;
	private javax.swing.JButton openKeywordDialogButton;
	public javax.swing.JButton registButton;
	public javax.swing.JButton registButton1;
	/**
	 * Holds one keyword per line. registAction reads it, and the keyword dialog's confirm button
	 * and the index-item button extend it.
	 */
	public javax.swing.JTextArea siteKeywordsTextArea;
	private javax.swing.JTextField siteNameInputTextField;
	private javax.swing.JTextField siteURLInputTextField;
	private javax.swing.JTextField typeTagTextField;
}
