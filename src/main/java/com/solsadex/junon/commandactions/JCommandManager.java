/*
 * An undecorated, always-on-top Swing window for typing console commands, with a collapsible HTML
 * log under the input field. The typed text is split on spaces. The first word is matched
 * case-insensitively against each registered action's signatures, and the remaining words are
 * passed as arguments. Log output collects in a StringBuilder and reaches the editor pane only
 * when updateLogText runs. Up and Down cycle through commands already run, and Shift with space,
 * plus or minus opens a small completion popup that cycles through the signatures containing the
 * typed text.
 */
package com.solsadex.junon.commandactions;

import com.solsadex.junon.animation.IhmAnimationActionHandlerIF;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.cdbrenderer.DisplayOptionIF;
import com.solsadex.junon.swing.cdbrenderer.PanelCommandIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class JCommandManager extends javax.swing.JFrame implements CMVisibilityHandlerIF {

	private static final long serialVersionUID = 1L;
	private final Container parentContainer;
	private final NViewport nViewport;
	private final DisplayOptionIF displayAction;
    private final PanelCommandIF panelAction;
    private final NClass nClass;	
    private final IhmAnimationActionHandlerIF ihmActionHandler;
    
    /**
     * The current completion popup; it is replaced once the field text no longer equals the text
     * the session was built from.
     */
    private AssistedCommandSession assistedCommandSession;

    /**
     * HTML of the whole log, opened with <html> in init; nothing removes from it, so it grows for
     * the window's lifetime.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * Commands that matched an action, in the order run; duplicates are kept.
     */
    private final List<String> history = new ArrayList<>();
    /**
     * Index into history; -1 means no history step has been taken yet. Adding commands never
     * resets it.
     */
    private int currentHistory = -1;
    
    private final List<CommandActionIF> actions = new ArrayList<>();
    
    /**
     * Set in keyPressed when a Shift shortcut is handled, so the following keyTyped event is
     * consumed and the space or sign is not inserted into the field.
     */
    private boolean lastKeyConsumed = false;
    
    
    public JCommandManager(Container parent, NClass nClass, DisplayOptionIF displayAction, PanelCommandIF panelAction, IhmAnimationActionHandlerIF ihmActionHandler, NViewport nViewport) {
       this.nClass = nClass;
       this.nViewport = nViewport;
    	parentContainer = parent;
    	this.displayAction = displayAction;
        this.panelAction = panelAction;
        this.ihmActionHandler  = ihmActionHandler;
        // Runs before initComponents, so the Swing fields are still null while the action
        // constructors receive this.
        registerActions();       
        
        this.setUndecorated(true);
        
    	// initComponents must run first, because init configures the editor pane it creates.
    	initComponents();
        init();     
        
    }

    private void init() {
    	
    	jTextAreaResult.setContentType("text/html");
    	text.append("<html>");
        this.setAlwaysOnTop(true);
        // Starts collapsed, showing only the command field.
        setDetailVisible(false);
        jTextAreaResult.setEditable(false);
        jTextAreaResult.addHyperlinkListener(new HyperlinkListener() {
			
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Link descriptions have the form action#name, as written by HelpAction and
				// manageCommand; a description whose first part is not action is ignored.
				String[] params = e.getDescription().split("#");
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					if ( params[0].equalsIgnoreCase("action")) {
						// Activating a link only fills the field; the command runs when Enter is
						// pressed.
						jTextFieldCommand.setText(params[1]);
					}
				}
	        }
			
		});
    }
    
    @Override
    public void setVisible(boolean isVisible) {
    	super.setVisible(isVisible);
    	// Hiding the window also hides any open completion popup.
    	if (!isVisible) {
    		if (assistedCommandSession != null) {
    			assistedCommandSession.close();
    		}
    	}
    }
    
    /**
     * This overload shows the window: it clears the field, places the window near the mouse and
     * focuses the input. The boolean overload does none of this.
     */
    public void setVisible() {
    	super.setVisible(true);
    	jTextFieldCommand.setText(null);
    	moveToMousePosition();
    	jTextFieldCommand.requestFocus();
    }
    
    private void moveToMousePosition() {
    	// getMousePosition returns null when the pointer is not over the parent, and the window
    	// then keeps its previous location.
    	Point mouseP = parentContainer.getMousePosition();
    	Point mousePP = parentContainer.getLocationOnScreen();
    	if (mouseP != null) {
    		// Offsets the window 20 pixels right and down from the pointer, then turns the
    		// parent-relative point into screen coordinates. For example, mouse (100,50) in a
    		// parent at screen (300,200) gives (420,270).
    		mouseP.translate(20, 20);
    		if(mousePP != null) {
    			mouseP.translate(mousePP.x, mousePP.y);
    		}
    		this.setLocation(mouseP);
    	}
    }
    
    @Override
	public void clearInputArea() {
    	jTextFieldCommand.setText(null);
	}    

    /**
     * The comparison ignores case, so callers may pass the typed word in any case.
     */
    private boolean isAMatchingSignature(CommandActionIF action, String signature) {
    	for (String sig : action.getSignatures()) {
    		if (sig.equalsIgnoreCase(signature)) {
    			return true;
    		}
    	}
    	return false;
    }

    private void manageCommand() {
    	String command = jTextFieldCommand.getText();
    	// Splits on single spaces, so repeated spaces produce empty arguments. An empty field
    	// gives one empty word, which matches no signature.
    	String[] quoted = command.split(" ");
    	boolean found = false;
    	// Every action is checked, so if two actions share a signature, both execute.
    	for (CommandActionIF action : actions) {
    		
    		if (isAMatchingSignature(action, quoted[0].toUpperCase())) {
    			found = true;
    			// The arguments are the words after the first, so 'rot x 90' gives ['x','90'].
    			// With no arguments, execute receives null rather than an empty array.
    			if (quoted.length > 1) {
    				 String[] params = new String[quoted.length - 1];
    				 for (int i = 1; i < quoted.length; i++) {
    					 params[i - 1] = quoted[i];
    				 }
    				 action.execute(params);
    			} else {
    				action.execute(null);
    			}
    			// Logs a link to the action's first signature so clicking it refills the field.
    			// This runs after execute even if the action has already hidden the window or
    			// logged an error.
    			appendNInLog("<A href=" + "action#" + action.getSignatures().get(0) + ">" + action.getSignatures().get(0) + "</a> Executed");
    			updateLogText();
    			// Only matched commands go into history.
    			history.add(command);
    		}
    	}
    	// An unknown command closes the window without logging anything.
    	if (!found) {
			setVisible(false);
    	}
    }
    
	@Override
	public void appendInLog(String value) {
		text.append(value);
		
	}


	@Override
	public void appendNInLog(String value) {
		appendInLog(value);
		appendInLog("<br>");
		
	}


	@Override
	public void updateLogText() {
		// Replaces the whole pane content with the buffer each time.
		jTextAreaResult.setText(text.toString());
		
	}    

    private void registerActions() {
    	actions.clear();
    	// Adds one StandardCallAction per AnimActionType constant ahead of the fixed commands, so
    	// these come first in help output and in matching.
    	for (AnimActionType type : AnimActionType.values()) {
    		actions.add(new StandardCallAction(type, this, this.nClass, this.ihmActionHandler, this.nViewport));
    	}
    	// HelpAction receives the live list, so it also lists the actions added after it.
    	actions.add(new HelpAction(this, this.actions));	
		actions.add(new ExitAction(this));
		actions.add(new SetDetailVisibleAction(this));
		actions.add(new RedLiningAction(this, this.nClass));
		actions.add(new ShadingAction(this, this.displayAction));
		actions.add(new ZoomAction(this, this.panelAction));
		actions.add(new RotateAction(this, this.panelAction));
		actions.add(new SetPointAction(this.nClass, this, nViewport));
    	
    }
    
    @Override
	public void setDetailVisible(boolean isVisible) {
		// Keeps the toggle button in step when this is called from code; pack then resizes the
		// window to the shown or hidden log.
		jToggleButtonDetail.setSelected(isVisible);
    	jTextAreaResult.setVisible(isVisible);
    	jScrollPaneResult.setVisible(isVisible);
    	pack();	
	}  
    
    /**
     * Steps through history with wraparound, and the first step from -1 becomes the step itself.
     * Up gives -1, which wraps to the last entry. Down gives 1, so the first Down shows the second
     * entry, or the first when there is only one.
     */
    private void jumpToHistory(int step) {
    	if (currentHistory == -1) {
    		currentHistory = step;
    	}else {
    		currentHistory += step;
    	}
    	// With an empty history the index still moves, but the field is left unchanged.
    	if (history != null && !history.isEmpty()) {
    		if (currentHistory < 0) {
    			currentHistory = history.size() - 1;
    		}
    		if (currentHistory >= history.size()) {
    			currentHistory = 0;
    		}
    		jTextFieldCommand.setText(history.get(currentHistory));
    	}
    }
    
    /**
     * A completion popup built from the field text at creation. It holds the signatures containing
     * that text, shortest first, and an index that move cycles through. The index starts at -1, so
     * the first move lands on either end of the list.
     */
    private class AssistedCommandSession {
    	
    	
    	private final String sessionCode;
    	private final String[] possibles;
    	private int index = -1;
    	private final JFrame win;
    	private final JLabel displayer;
    	private final JCommandManager commandManager;
    	
    	AssistedCommandSession(JCommandManager commandManager, String sessionCode)   {
    		  this.sessionCode = sessionCode;
    		  this.commandManager = commandManager;
    		  // The candidates are computed once, so later edits to the field need a new session.
    		  possibles = getCommandsStarting(sessionCode);
    		  
    		  win = new JFrame();
    		  win.setAlwaysOnTop(true);
    		  win.setUndecorated(true);
    		  displayer = new JLabel();
    		  win.setLayout(new BorderLayout());
    		  win.add(displayer, BorderLayout.CENTER);
    		  displayer.setPreferredSize(new Dimension(200,20));
    		  // Neither the label nor the popup takes focus, so typing continues in the command
    		  // field.
    		  displayer.setFocusable(false);
    		  displayer.setOpaque(true);
    		  displayer.setBackground(new Color(230,230,0) );
    		  win.pack();
    		  
    		  win.setFocusable(false);
    		  
    	}
    	
    	private class StringLenghtSorter implements Comparator<String> {

			@Override
			public int compare(String o1, String o2) {
				// Sorts by ascending length; Collections.sort is stable, so signatures of equal
				// length keep their registration order.
				return o1.length() - o2.length();
			} 
    	}
    	
    	private String[] getCommandsStarting(String key) {
    		List<String> commands = new ArrayList<>();
    		for (CommandActionIF action : actions) {
    			for (String sig : action.getSignatures()) {
    				// Matches a substring, not just a prefix, and ignores case, so the key ro
    				// matches both rotate and rot.
    				if (sig.toUpperCase().contains(key.toUpperCase())) {
    					commands.add(sig);
    				}
    			}
    		}
    		Collections.sort(commands, new StringLenghtSorter());
    		String[] result = new String[commands.size()];
    		return commands.toArray(result);
    		
    	}
    	
    	public boolean isRelative(String key) {
    		// An exact, case-sensitive comparison with the text the session was built from.
    		return this.sessionCode.equals(key);
    	}
    	
    	public void move(int step) {
    		// Wraps in both directions. With 3 candidates, +1 from -1 gives 0, and -1 from -1
    		// gives -2, which wraps to 2. With no candidates the index is never used, because
    		// getCurrent returns an empty string.
    		index += step;
    		if (index < 0) {
    			index = possibles.length - 1;
    		}
    		if (index == possibles.length) {
    			index = 0;
    		}
    	}
    	
    	public void displayCurrent() {
    		displayer.setText(getCurrent());
    		if (!win.isVisible()) {
    			win.setVisible(true);
    			// Positioned only when first shown, just above the command field in screen
    			// coordinates; it does not follow later moves of the manager.
    			win.setLocation(commandManager.jTextFieldCommand.getLocationOnScreen().x, commandManager.jTextFieldCommand.getLocationOnScreen().y - commandManager.jTextFieldCommand.getHeight());
    		}
    	}
    	
    	public String getCurrent() {
    		// Guards the empty list, where index would be out of range.
    		if (possibles.length == 0) {
    			return "";
    		}
    		return possibles[index];
    	}
    	
    	public void close() {
    		win.setVisible(false);
    	}
    	
    	public boolean isVisible() {
    		return win != null && win.isVisible();
    	}
    	
    }
    
    private void jumpToNextValue(int step) {
    	
    	// Reuses the session while the field still holds its original text, so repeated Shift
    	// presses cycle through the same list; any other text closes the old popup and starts a
    	// new session.
    	if (assistedCommandSession != null && assistedCommandSession.isRelative(jTextFieldCommand.getText())) {   		
    	} else {
    		if (assistedCommandSession != null) {
    			assistedCommandSession.close();
    		}
    		assistedCommandSession = new AssistedCommandSession(this, jTextFieldCommand.getText());
    	}
    	
    	assistedCommandSession.move(step);
    	assistedCommandSession.displayCurrent();
    	// Returns focus to the field after the popup is shown.
    	jTextFieldCommand.requestFocus();
    	
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanelMain = new javax.swing.JPanel();
        jTextFieldCommand = new javax.swing.JTextField();
        jToggleButtonDetail = new javax.swing.JToggleButton();
        jScrollPaneResult = new javax.swing.JScrollPane();
        jTextAreaResult = new javax.swing.JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanelMain.setLayout(new java.awt.BorderLayout());

        jTextFieldCommand.setPreferredSize(new java.awt.Dimension(550, 20));
        jTextFieldCommand.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextFieldCommandKeyPressed(evt);
            }

			@Override
			public void keyTyped(KeyEvent evt) {
				jTextFieldCommandKeyTyped(evt);
				
			}
        });
        jPanelMain.add(jTextFieldCommand, java.awt.BorderLayout.CENTER);

        jToggleButtonDetail.setText("V");
        jToggleButtonDetail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDetailActionPerformed(evt);
            }
        });
        jPanelMain.add(jToggleButtonDetail, java.awt.BorderLayout.EAST);

        getContentPane().add(jPanelMain, java.awt.BorderLayout.PAGE_START);

        jTextAreaResult.setFont(new java.awt.Font("Tahoma", 0, 8));
        jScrollPaneResult.setViewportView(jTextAreaResult);

        getContentPane().add(jScrollPaneResult, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void jToggleButtonDetailActionPerformed(java.awt.event.ActionEvent evt) {
        setDetailVisible(jToggleButtonDetail.isSelected());
    }

    /**
     * Enter either accepts the popup candidate into the field or runs the command. Up and Down
     * walk the history, and any key with no handling of its own closes the popup.
     */
    private void jTextFieldCommandKeyPressed(java.awt.event.KeyEvent evt) {
    	switch(evt.getKeyCode()) {
    	case KeyEvent.VK_ENTER:
    		// Accepting a candidate only fills the field; a second Enter runs it.
    		if (assistedCommandSession != null && assistedCommandSession.isVisible()) {
    			jTextFieldCommand.setText(assistedCommandSession.getCurrent());
    			assistedCommandSession.close();
    		}else {
    			manageCommand();
    		}
    		break;
    	case KeyEvent.VK_ESCAPE:
			// si un assistant est ouvert, on le ferme, sinon on ferme le manager de commande
			if (assistedCommandSession != null && assistedCommandSession.isVisible()) {
				assistedCommandSession.close();
			} else 
			{
				setVisible(false);
			}
    		break;

    	// Shift+Space and Shift+plus move forward; without Shift these keys do nothing here and
    	// the popup stays open.
    	case KeyEvent.VK_SPACE:
    	case KeyEvent.VK_ADD:
    		if (evt.isShiftDown()) {
    			// The flag is set before the jump so that keyTyped drops the character this press
    			// produces.
    			lastKeyConsumed = true;
    			jumpToNextValue(1);
    		}
    		break;
    	
    	case KeyEvent.VK_UP:
    		jumpToHistory(-1);
    		break;

    	case KeyEvent.VK_DOWN:
    		jumpToHistory(1);
    		break;
    	
    	case KeyEvent.VK_SUBTRACT:
    		if (evt.isShiftDown()) {
    			lastKeyConsumed = true;
    			jumpToNextValue(-1);
    		}
    		break;
    	
    	// Any other key, plain typing included, closes the popup, so the next Shift shortcut
    	// starts a new session from the changed text.
    	default:
    		if (assistedCommandSession != null) {
    			assistedCommandSession.close();
    		}
    		break;
    	}
    }

    private void jTextFieldCommandKeyTyped(KeyEvent evt) {
    	// Consumes at most one typed event per flagged press.
    	if (lastKeyConsumed) {
    		lastKeyConsumed = false;
    		evt.consume();
    	}
	}

    private javax.swing.JPanel jPanelMain;
    private javax.swing.JScrollPane jScrollPaneResult;
    private javax.swing.JEditorPane jTextAreaResult;
    private javax.swing.JTextField jTextFieldCommand;
    private javax.swing.JToggleButton jToggleButtonDetail;

}
