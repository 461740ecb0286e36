package com.norrolix.agent.plugin.isql;

import com.norrolix.agent.Agent;
import com.norrolix.common.sql.format.SQLFormatter;
import com.norrolix.common.util.LVal;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Closeable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;

public class Editor extends JFrame implements Closeable {
	/**
	 * 关键字
	 */
	private final SimpleAttributeSet ATTR_KW = new SimpleAttributeSet();
	/**
	 * 注释
	 */
	private final SimpleAttributeSet ATTR_COMMENT = new SimpleAttributeSet();
	/**
	 * 值
	 */
	private final SimpleAttributeSet ATTR_VAL = new SimpleAttributeSet();
	/**
	 * 数据库类型
	 */
	private final SimpleAttributeSet ATTR_DBTYPE = new SimpleAttributeSet();
	/**
	 * 数据库对象(表、视图等)
	 */
	private final SimpleAttributeSet ATTR_DBOBJ = new SimpleAttributeSet();
	/**
	 * 普通文本
	 */
	private final SimpleAttributeSet ATTR_NORMAL = new SimpleAttributeSet();

	private JTextPane text;
	private ISQLPlugin isql;
	private StyledDocument document;
	/**
	 * 回退管理器
	 */
	private UndoManager undoManager = new UndoManager() {
		public void undoableEditHappened(UndoableEditEvent e) {
			AbstractDocument.DefaultDocumentEvent event = (AbstractDocument.DefaultDocumentEvent) e
					.getEdit();
			if (event.getType().equals(DocumentEvent.EventType.CHANGE)) {
				return;
			}
			super.undoableEditHappened(e);
		}
	};

	public Editor(ISQLPlugin isql) {
		this.isql = isql;

		StyleConstants.setForeground(this.ATTR_KW, Color.YELLOW);
		StyleConstants.setForeground(this.ATTR_COMMENT, Color.GRAY);
		StyleConstants.setForeground(this.ATTR_VAL, new Color(175, 95, 215,
				255));
		StyleConstants.setForeground(this.ATTR_DBTYPE, new Color(58, 150, 221,
				255));
		StyleConstants.setForeground(this.ATTR_DBOBJ, Color.GREEN);
		StyleConstants.setForeground(this.ATTR_NORMAL, Color.WHITE);

		this.setTitle("SQL");
		this.setSize(900, 600);
		this.setIconImage(null);
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setResizable(true);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Centers the window on the screen. The size must be set before this step for the offsets
		// to be right.
		int x = (int) (toolkit.getScreenSize().getWidth() - this.getWidth()) / 2;
		int y = (int) (toolkit.getScreenSize().getHeight() - this.getHeight()) / 2;
		this.setLocation(x, y);

		this.text = new JTextPane();
		this.text.setFont(new Font("Consols", Font.PLAIN, 16));
		this.text.setBackground(Color.BLACK);
		this.text.setForeground(Color.WHITE);
		this.text.setSelectionColor(Color.WHITE);
		this.text.setCaretColor(Color.WHITE);
		this.text.setAutoscrolls(true);

		JPanel jpane = new JPanel(new BorderLayout());
		jpane.add(this.text);

		this.add(new JScrollPane(jpane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

		// 绑定按下ESC键关闭事件
		this.getRootPane().registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Editor.this.isql.sql.reset(StringUtil
								.trimToEmpty(Editor.this.text.getText()));
						Editor.this.setVisible(false);
					}
				},
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Closing the window also writes the text back. The close operation only hides the frame.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Editor.this.isql.sql.reset(StringUtil.trimToEmpty(Editor.this.text
						.getText()));
			}
		});

		this.text.addKeyListener(new KeyAdapter() {
			// Undo, redo and format run on key release. Highlighting is then redone on every key
			// release.
			public void keyReleased(KeyEvent event) {
				if (event.isControlDown() && event.getKeyCode() == KeyEvent.VK_Z
						&& Editor.this.undoManager.canUndo()) {
					Editor.this.undoManager.undo();
				}
				if (event.isControlDown() && event.getKeyCode() == KeyEvent.VK_Y
						&& Editor.this.undoManager.canRedo()) {
					Editor.this.undoManager.redo();
				}
				if (event.isControlDown() && event.isShiftDown()
						&& event.getKeyCode() == KeyEvent.VK_F) {
					Editor.this.format();
				}

				Editor.this.highlight();
			}
		});
	}

	private void format() {
		try {
			// If formatting fails, the text is left unchanged.
			this.text.setText(SQLFormatter.format(this.text.getText()));
		} catch (Throwable e) {

		}
	}

	private void highlight() {
		if (!Agent.config.isql_highlight_sql.value) {
			return;
		}
		// On Windows each lexer start offset is reduced by its line index. This matches the
		// document's offsets when lines end in two characters but the document stores one per
		// line.
		boolean windows = SystemUtil.getOS() == SystemUtil.OS_WINDOWS;

		String sql = this.text.getText();
		List<LVal> lexList = StringUtil.lex(sql, true);

		for (int i = 0; i < lexList.size(); i++) {
			LVal val = lexList.get(i);
			int start = val.position.start;
			if (windows) {
				start -= val.position.yyline;
			}
			int length = val.value.length();

			if (Highlighter.isSpace(val)) {
				document.setCharacterAttributes(start, length,
						this.ATTR_NORMAL, false);
			} else if (Highlighter.isComment(val)) {
				document.setCharacterAttributes(start, length,
						this.ATTR_COMMENT, false);
			} else if (Highlighter.isValue(val)) {
				document.setCharacterAttributes(start, length,
						this.ATTR_VAL, false);
			} else if (Highlighter.isKewword(val, i > 0 ? lexList.get(i - 1)
					: null, i < lexList.size() - 1 ? lexList.get(i + 1) : null)) {
				document.setCharacterAttributes(start, length, this.ATTR_KW,
						false);
			} else if (Highlighter.isDBType(val)) {
				document.setCharacterAttributes(start, length,
						this.ATTR_DBTYPE, false);
			} else if (Highlighter.isDBObj(val)) {
				document.setCharacterAttributes(start, length,
						this.ATTR_DBOBJ, false);
			} else {
				document.setCharacterAttributes(start, length,
						this.ATTR_NORMAL, false);
			}
		}
	}

	/**
	 * Each call creates a new document and undo listener target, then loads the current SQL
	 * buffer. The listener is added before the text is set, so the initial load counts as an
	 * undoable edit.
	 */
	public Editor edit() {
		// getText swallows failures, so a read past the end leaves the segment as is instead of
		// throwing.
		document = new DefaultStyledDocument() {
			public void getText(int offset, int length, Segment txt)
					throws BadLocationException {
				try {
					super.getText(offset, length, txt);
				} catch (Throwable e) {

				}
			}
		};
		document.addUndoableEditListener(this.undoManager);

		try {
			this.text.setDocument(document);

			this.text.setText(this.isql.sql.toString());
		} catch (Throwable e) {
		}

		this.highlight();
		this.setVisible(true);

		return this;
	}

	public void close() {
		try {
			this.dispose();
		} catch (Exception e) {
		}
	}
}
