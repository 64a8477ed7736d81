package de.quatalix.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.StringsIF;
import com.solsadex.util.swing.AutoCompleteConverterIF;
import com.solsadex.util.swing.ComboBoxFetchEventIF;
import com.solsadex.util.swing.CursorWaitingIF;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * {@link PlainDocument} mit AutoVervollständigungsfunktionalität für eine ComboBox.<br>
 * Die Verwendung dieser Klasse schliesst das editable Attribut der ComboBox nicht aus.
 * Ist die ComboBox editable, wird die AutoVervollständigungsfunktionalität erst nach Bedienung des HotKeys Ctrl–Space aktiv. 
 * */
public class DocumentWithAutoCompletionForComboBox extends PlainDocument
{
	/* ------------------------------------------------------------------------
     Member variables.
   ------------------------------------------------------------------------ */
   	/**
   	 * Der Logger.
   	 */
   	private static final LoggerIF LOGGER = Logger.getLogger(DocumentWithAutoCompletionForComboBox.class);

   	/**
   	 * <code>true</code>: AutoVervollständigung aktiv, <code>false</code>: nicht aktiv.
   	 */
	private boolean inCompleteMode;
	
	/**
	 * Die Combobox.
	 */
 	private final JComboBox<?> comboBox;
 		
	/**
	 * Der ursprüngliche Editiermodus der ComboBox. <code>true</code>: Editiermodus, <code>false</code> nicht editierbar.
	 */
	private boolean wasEditable;

   	/**
   	 * Der TextEditor auf den sich die ComboBox abstützt.
   	 */
   	private JTextComponent textEditor;
   	
   	/**
   	 * Das zuletzt per setText gesetzte Item.
   	 */
   	private Object settedItem;
   	
   	
   	private final StringsIF strings;
   	
   	/**
   	 * flag to indicate if setSelectedItem has been called subsequent calls to remove/insertString should be ignored.
   	 */
   	
   	private boolean selecting=false;
   	private final int instance;
   	private static int instanceCounter = 0;
   	
   	/**
   	 * The listeners are created once and reused, so uninstall() removes the same instances that
   	 * install() added.
   	 */
   	private ActionListener actionListener;
   	private MouseListener mouseListener;
   	private FocusListener focusListener;
   	private KeyListener keyListener;
   	
   	/**
   	 * Stays null unless the window implements CursorWaitingIF; every use checks for that.
   	 */
   	private CursorWaitingIF cursorWaiting;

   /**
    * Constructor
    * @param strings                   Messages.
    * @param window                    Fenster.
    * @param comboBox                  Die ComboBox.
    */
   	public DocumentWithAutoCompletionForComboBox(final StringsIF strings, final Window window, final JComboBox<?> comboBox)
   	{
      	// set the data model members.
      	
      	this.strings  = strings;
      	this.comboBox = comboBox;
      	// Numbers each instance so that toString() can tell instances apart in log messages.
      	this.instanceCounter += 1;
      	this.instance = this.instanceCounter;
      	
      	// der WaitCursor
      	
      	if(window instanceof CursorWaitingIF)
      	{
      		this.cursorWaiting = (CursorWaitingIF)window;
      	}
      	
      	// This cast assumes the editor component is a JTextComponent; any other editor throws
      	// ClassCastException here.
      	this.textEditor        = (JTextComponent)comboBox.getEditor().getEditorComponent();
      	
	    // Eingangsmodus
      	
	    this.wasEditable       = comboBox.isEditable();
      	// A non-editable combo box starts in complete mode. An editable one stays out of it until
      	// Ctrl+Space is pressed.
      	this.inCompleteMode = !this.wasEditable;
      	
      	// Text des Editors vorübergehend im editierbaren Zustand übernehmen
      	
      	comboBox.setEditable(true);
      	// Copies the editor's current text into this document, formatted by the converter if there
      	// is one. The editable state is put back at once.
      	setText(this.textEditor.getText(), true);
      	comboBox.setEditable(this.wasEditable);
      	
  		// Eingangsmodus sicherstellen
      	
      	if(this.inCompleteMode)
      	{
      		install();
      	}
      	
      	// Editierbare ComboBox: AutoVervollständigung erst über Ctrl–Space
      	
      	else
      	{
      		// KeyStroke direkt an der ComboBox
      		
    		this.textEditor.addKeyListener(new KeyAdapter()
    		{
    			/**
    			 * invoked when a key has been pressed.
    			 *
    			 * @param e Parameter
    			 */
    			public void keyPressed(final KeyEvent e)
    			{
                    final boolean ctrl       = (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0;
                    final boolean enter      = e.getKeyChar() == '\n';
 
                    // Eingabe im Editfeld an das Modell senden
                    
                    if(DocumentWithAutoCompletionForComboBox.this.wasEditable && ctrl && enter)
                    {
                        comboBox.setSelectedItem(DocumentWithAutoCompletionForComboBox.this.textEditor.getText());
                    }
    			}
    			
    			/**
    			 * invoked when a key has been typed.
    			 * This event occurs when a key press is followed by a key release.
    			 *
    			 * @param e Parameter
    			 */
    			public void keyTyped(final KeyEvent e)
    			{
                    final boolean ctrl       = (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0;
    				final boolean space      = e.getKeyChar() == ' ';
    				
    				// This check stops install() from adding the same listeners a second time
    				// while complete mode is already on.
    				if(ctrl && space && !DocumentWithAutoCompletionForComboBox.this.inCompleteMode)
    				{
    					// Instal listener
    					
    					install();
    					
    					try
    					{
    						autoComplete();
    					}
    					catch (BadLocationException ex)
    					{
    					    LOGGER.error(this.toString(), ex);
    					}
    				}
    			}
    		});
    		
    		// das FocusEventOnly
    		
    		this.textEditor.addFocusListener(new FocusAdapter()
    		{
    			/**
    			 * Invoked when a component gains the keyboard focus.
    			 */
    			public void focusGained(final FocusEvent e)
    			{
    				focusGainedAction();
    			}
    		});
      	}
  }

 	/**
	 * 
	 * @return Instanznummer in eckigen Klammern
	 */
	public String toString()
	{
		// Used as a tag in log messages.
		return "[" + this.instance + "]";
	}
	
   	/**
   	 * Starten des Document nach dem Setzen der Felder.
   	 */
   	public void start()
   	{
   		// Deinstall
   		
      	if(this.wasEditable && this.inCompleteMode)
      	{
      		uninstall();
      	}
   	}
   	
   	private void focusGainedAction()
   	{
			// The hint is shown only outside complete mode and while the list is closed. "postTip"
			// shows the tooltip at once if the look and feel provides that action.
			if(!this.inCompleteMode && !this.comboBox.isPopupVisible())
			{
				// Falls back to a fixed text when no StringsIF was given.
				this.textEditor.setToolTipText(this.strings == null ? "CTRL+Espace pour la compl\u00e9tion automatique" : this.strings.getString("dic_start_autocomplete_mode"));
				
	    		final Action action = this.textEditor.getActionMap().get("postTip");
	    		
	    		if(action != null)
	    		{
	    			// Tooltip anzeigen
	    			
	    			action.actionPerformed(new ActionEvent(this.textEditor, ActionEvent.ACTION_PERFORMED, "postTip"));
	    		}
			}
  			
  			// Rewrites the selected item through the converter, so a non-editable box shows
  			// formatted text again after editing.
  			if(!this.wasEditable)
  			{
  	  			// Der Text im Editfeld wird formatiert neu gesetzt
  	  			// (nicht entfernen)
  				
  	  			setText(this.comboBox.getSelectedItem(), true);
  			}
  			
  			// Selects the whole text, so the next keystroke replaces it.
  			highlightCompletedText(0);
  	}
  	
 	/**
   	 * Installieren der Listener.
   	 */
   	private void install()
   	{
   		// Der InCompleteModus wird sichtbar auf true gesetzt
   		
   		this.inCompleteMode = true;
   		
   		// Bei einer Aktion der ComboBox den Text im Editfeld markieren
   		
      	if(this.actionListener == null)
      	{
      		this.actionListener = e ->
      		{
      			if(!this.selecting)
      			{
          	  		highlightCompletedText(0);
      			}
      		};
      	}
      	
      	this.comboBox.addActionListener(this.actionListener);
      	
      	// Bei Mausklick wird die Liste ausgeblendet und die ComboBox editierbar gesetzt
      	
      	if(this.mouseListener == null)
      	{
      		this.mouseListener = new MouseListener()
      		{
      			/**
				 * mouseClicked
				 */
				@Override
				public void mouseClicked(final MouseEvent e)
				{
				}
      			
      			/**
				 * mousePressed
				 */
				@Override
				public void mousePressed(final MouseEvent e)
				{
					// A press on a disabled combo box leaves the list and the editable state
					// unchanged.
					if(!DocumentWithAutoCompletionForComboBox.this.comboBox.isEnabled())
					{
						return;
					}
					
					DocumentWithAutoCompletionForComboBox.this.comboBox.setPopupVisible(false);
					// Becomes editable so the user can type. focusLost restores the original mode.
					DocumentWithAutoCompletionForComboBox.this.comboBox.setEditable(true);
				}
				
				/**
				 * mouseReleased
				 */
				@Override
				public void mouseReleased(final MouseEvent e)
				{
				}
				
				/**
				 * mouseEntered
				 */
				@Override
				public void mouseEntered(final MouseEvent e)
				{
				}
				
				/**
				 * mouseExited
				 */
				@Override
				public void mouseExited(final MouseEvent e)
				{
				}
   			};
      	}
      	
	    this.comboBox.addMouseListener(this.mouseListener);
      	
      	// Verlassen des TextFelders: Auswahl übernehmen und Editiermodus zurücksetzen
      	
      	if(this.focusListener == null)
      	{
      		this.focusListener = new FocusAdapter()
      		{
      			/**
   				 * Invoked when a component gains the keyboard focus.
   				 */
   				public void focusGained(final FocusEvent e)
   				{
   					focusGainedAction();
   				}
      			
           	   	/**
           	   	 * Invoked when a component loses the keyboard focus.
           	   	 */
           	   	public void focusLost(final FocusEvent e)
           	   	{
   					// Text
   					
   					final String text = DocumentWithAutoCompletionForComboBox.this.textEditor.getText();
   					
           	   		// Ist der Text nicht leer
           	   		
           	   		if(text != null && !text.isEmpty())
           	   		{
           	   			// Erneuere den Text (ohne formatieren)
           	   			// (Objekt darf nicht entfernt werden)
           	   			
           	   			setText(DocumentWithAutoCompletionForComboBox.this.settedItem, false);

               			// The text is captured before the setText above, so the lookup uses what
               			// the user typed.
               			final Object item = lookupItem(text);
               			
	           	   		if(item != null)
	           	   		{
	           	   			setSelectedItem(item);
	           	   			
	           	   			if(!DocumentWithAutoCompletionForComboBox.this.wasEditable)
	           	   			{
	           	   	   			// Erneuere den Text ohne formatieren
	           	   	   			// (Objekt darf nicht entfernt werden)
	           	   	   			
	           	   		   		setText(item, false);
	           	   			}
	           	   		}
	           	   		
	           	   		// Kein passendes Item: Text leeren und Auswahl aufheben
           	   			
	           	   		else if(!DocumentWithAutoCompletionForComboBox.this.wasEditable)
	           	   		{
	           	   			// A non-editable box cannot keep text that matches no item, so both
	           	   			// the text and the selection are cleared.
	           	   			setText("", false);
	           	   			
	           	   			// Auswahl aufheben
	           	   			
	           	   			DocumentWithAutoCompletionForComboBox.this.comboBox.setSelectedIndex(-1);
	           	   		}
           	   		}
           	   		
           	   		// Ist der Text leer, wird die Auswahl aufgehoben
           	   		
           	   		else
           	   		{
           	   			// Auswahl aufheben
           	   			
           	   			DocumentWithAutoCompletionForComboBox.this.comboBox.setSelectedIndex(-1);
           	   		}
               		
               		// Ursprünglichen Editiermodus wiederherstellen
               		
               		DocumentWithAutoCompletionForComboBox.this.comboBox.setEditable(DocumentWithAutoCompletionForComboBox.this.wasEditable);
           	   }
      		};
      	}
      	
      	this.textEditor.addFocusListener(this.focusListener);

      	// Bei Tastendruck die Liste öffnen
      	
      	if(this.keyListener == null)
      	{
      		this.keyListener = new KeyAdapter()
      		{
      			/**
				 * Invoked when a key has been pressed.
				 */
				public void keyPressed(final KeyEvent e)
				{
					// Opening the popup needs a displayable combo box. Keys in the exclusion list
					// never open it.
					if(DocumentWithAutoCompletionForComboBox.this.comboBox.isDisplayable() && !isAMaskOrNotAWrittenChar(e.getKeyCode()))
					{
						if(!DocumentWithAutoCompletionForComboBox.this.comboBox.isPopupVisible())
						{
							// SelectionStart abfragen
							
		    				final int selStart = DocumentWithAutoCompletionForComboBox.this.textEditor.getSelectionStart();
		    				
	    				    // SelectionEnd abfragen
		    				
		    				final int selEnd = DocumentWithAutoCompletionForComboBox.this.textEditor.getSelectionEnd();
		    				
		    				// ComboBox zeigen
		    				
		    				DocumentWithAutoCompletionForComboBox.this.comboBox.setPopupVisible(true);
		    				
		    				// Text cursor setzen
		    				
		    				DocumentWithAutoCompletionForComboBox.this.textEditor.setSelectionStart(selStart);
		    				// Opening the popup may change the editor selection, so the values
		    				// saved before are put back.
		    				DocumentWithAutoCompletionForComboBox.this.textEditor.setSelectionEnd(selEnd);
						}
					}
				}
     		};
      	}
      	
       	this.textEditor.addKeyListener(this.keyListener);
    }

	/**
	 * Entfernen der Listener.
	 */
	private void uninstall()
	{
		this.inCompleteMode = false;
		
		// trash all the Listener
		
		if(this.actionListener != null)
		{
			this.comboBox.removeActionListener(this.actionListener);
		}
		
		if(this.mouseListener != null)
		{
			this.comboBox.removeMouseListener(this.mouseListener);
		}
		
		if(this.focusListener != null)
		{
			this.textEditor.removeFocusListener(this.focusListener);
		}
		
		if(this.keyListener != null)
		{
			this.textEditor.removeKeyListener(this.keyListener);
		}
	}
	
   /**
    * Prüft, ob der KeyCode zu einer Modifikator-, Funktions-, Navigations-, Eingabemethoden-
    * oder sonstigen Taste gehört, die kein Zeichen schreibt.
    *
    * @param _keyCode   Der KeyCode.
    * @return <code>true</code>, wenn die Taste die Liste nicht öffnen soll
	 */
   private boolean isAMaskOrNotAWrittenChar(int _keyCode)
   {
	   // Every key code listed here returns true; add a code to stop that key from opening the
	   // list.
	   return _keyCode ==  18 ||
			  _keyCode ==  65406 ||
			  _keyCode ==  17 || 
			  _keyCode ==  16 || 
			  _keyCode ==  20 ||
			  _keyCode ==  144 || 
			  _keyCode ==  112 || _keyCode == 113 || _keyCode == 114 || _keyCode == 115 || _keyCode == 116 || _keyCode == 117 || _keyCode == 118 || _keyCode == 119 || _keyCode == 120 || _keyCode == 121 || _keyCode == 122 || _keyCode == 123 ||
			  _keyCode ==  61440 || 
			  _keyCode ==  61441 || 
			  _keyCode ==  61442 || 
			  _keyCode ==  61443 || 
			  _keyCode ==  61444 || 
			  _keyCode ==  61445 || 
			  _keyCode ==  61446 || 
			  _keyCode ==  61447 || 
			  _keyCode ==  61448 || 
			  _keyCode ==  61449 || 
			  _keyCode ==  61450 ||
			  _keyCode ==  61451 ||
			  _keyCode ==  19 ||
			  _keyCode ==  154 ||
			  _keyCode ==  145 ||
			  _keyCode ==  65368 ||
			  _keyCode ==  35 ||
			  _keyCode ==  36 ||
			  _keyCode ==  155 ||
			  _keyCode ==  37 ||
			  _keyCode ==  39 ||
			  _keyCode ==  226 ||
			  _keyCode ==  227 ||
			  _keyCode ==  65485 || 
			  _keyCode ==  65489 || 
			  _keyCode ==  65487 || 
			  _keyCode ==  127 ||
			  _keyCode ==  8 ||
			  _keyCode == 525 || 
			  _keyCode == 524 ||
			  
			  _keyCode ==  30 ||
			  _keyCode ==  3 ||
			  _keyCode ==  10 ||
			  _keyCode ==  27 ||
			  _keyCode ==  24 ||
			  _keyCode ==  65488 ||
			  _keyCode ==  243 ||
			  _keyCode ==  244 ||
			  _keyCode ==  156 ||
			  _keyCode ==  263 ||
			  _keyCode ==  157 ||
			  _keyCode ==  31 ||
			  _keyCode ==  29 ||
			  _keyCode ==  65482 ||
			  _keyCode ==  65480 ||
			  _keyCode ==  9 ||
			  _keyCode ==  65483 ||
			  _keyCode ==  242 ||
			  _keyCode ==  260 ||
			  _keyCode ==  259 ||
			  _keyCode ==  261 ||
			  _keyCode ==  21 ||
			  _keyCode ==  262 ||
			  _keyCode ==  25 ||
			  _keyCode ==  241 ||
			  _keyCode ==  245;
	  }
	/**
	 * {@inheritDoc}
	 *
	 * @param offs Parameter
	 * @param len Parameter
	 * @throws BadLocationException bei Fehler
	 */
	@Override
	public void remove(int offs, int len) throws BadLocationException
	{
		// While an item is being selected, the combo box's own clearing of the editor is dropped
		// so the typed text survives.
		if(this.selecting)
		{
			return;
		}
		
		super.remove(offs, len);
	}
	
	/**
	 * 
	 * @param _item             Der Item.
	 * @param _prefix           Das Prefix.
	 *
	 * @return boolean
	 */
	private boolean startsWithIgnoreCase(final Object _item, final String _prefix)
	{
		// Ist der Renderer eine Instanz von AutoCompleteConverterIF
		
		if(this.comboBox.getRenderer() instanceof AutoCompleteConverterIF)
		{
			final String s = ((AutoCompleteConverterIF)this.comboBox.getRenderer()).getTextForItem(_item);
			// A converter that returns null for an item never matches. Both sides are upper-cased,
			// so matching ignores case.
			return s != null && s.toUpperCase().startsWith(_prefix.toUpperCase());
		}

		// A null item compares as "", so it matches only an empty prefix. An empty prefix matches
		// any item, so lookupItem("") returns the selection or the first item.
		final String s2 = Objects.toString(_item, "").toUpperCase();
		return s2.startsWith(_prefix.toUpperCase());
	}
	
	/**
	 * 
	 * @param _pattern          Das Muster.
	 *
	 * @return Object
	 */
	private Object lookupItem(final String _pattern)
	{
		// Erst wird der ausgewählte Wert geprüft
		
		final Object selectedItem = this.comboBox.getSelectedItem();
		
		// The current selection is preferred over list order. For a non-editable box it counts
		// only when it is an entry of the list (index >= 0).
		if
		(
			   // wenn selectedItem nicht null ist
			
			   selectedItem != null
			   
			   // bei nicht editierbarer ComboBox nur, wenn ein Eintrag der Liste ausgewählt ist
			   
			&& (this.wasEditable || !this.wasEditable && this.comboBox.getSelectedIndex() >= 0)
		)
		{
			if(startsWithIgnoreCase(selectedItem, _pattern))
			{
  				return selectedItem;
			}
		}
		
		// Die Werte von Beginn an durchsuchen

		for (int i=0; i<this.comboBox.getItemCount(); i++)
		{			
			final Object currentItem = this.comboBox.getItemAt(i);
			
			if(startsWithIgnoreCase(currentItem, _pattern))
			{
				return currentItem;
			}
		}
		
   	    // If there are no matches, return null.
      	
      	return null;
	}

	/**
	 * 
	 * @param _item               the item.
	 */
	private void setSelectedItem(final Object _item)
	{
		// While this flag is set, remove() and insertString() ignore the text the combo box writes
		// back into the editor, so the selection does not start another lookup. The item must not
		// be null; every caller checks that first.
		this.selecting = true;
		
		// Re-selecting an equal item is skipped, which avoids an action event and a text rewrite
		// that would change nothing.
		if(!_item.equals(this.comboBox.getSelectedItem()))
		{
			this.comboBox.setSelectedItem(_item);
		}
		
		this.selecting = false;
	}
	
	/**
	 * Remplace le contenu de la zone de texte par l'item sélectionné.
	 * (si nécessaire formater le texte avec l'AutoCompleteConverter).
	 *
	 * @param _item             Der item.
	 * @param _formatText       Text soll formatiert werden.
	 */
	private void setText(final Object _item, final boolean _formatText)
	{
		this.settedItem = _item;
		
		// Formatierter String (wenn nicht null)
		
		String s = Objects.toString(_item, "");
		
  		try
  		{
  			// super.remove and super.insertString skip the overrides in this class, so setText
  			// works even while selecting is set and starts no lookup.
  			super.remove(0, getLength());
  			
			// Ist der Renderer eine Instanz von AutoCompleteConverterIF,
			// liefert dieser den Text für das Item.
			
			if(_formatText && this.comboBox.getRenderer() instanceof AutoCompleteConverterIF)
			{
				s = ((AutoCompleteConverterIF)this.comboBox.getRenderer()).getTextForItem(_item);
			}
			
    		// When _formatText is set, s may come from the converter instead of toString().
    		super.insertString(0, s, null);
  		}
  		catch(BadLocationException e)
  		{
  		}
	}
	
	/**
	 * Surlignage de la partie complétée.
	 *
	 * @param _offset   Startposition der Markierung.
	 */
	private void highlightCompletedText(final int _offset)
	{
   		this.textEditor.setSelectionStart(_offset);
   		this.textEditor.setSelectionEnd(getLength());
	}

	/**
	 * {@inheritDoc}
	 *
	 * C'est là où tout se passe. 
	 *
	 * @param _offset Parameter
	 * @param _str Parameter
	 * @param _attrSet Parameter
	 * @throws BadLocationException bei Fehler
	 */
	@Override
	public void insertString(final int _offset, final String _str, final AttributeSet _attrSet) throws BadLocationException
	{
	      int offs = _offset;
	      
	      // Inserting null does nothing.
	      if(_str == null)
	      {
	         return;
	      }
	      
	      // Im InCompleteMode
	      
	      if(this.inCompleteMode)
	      {
		      // Wenn das Modell bereits ein Item gesetzt hat muss keine weitere setzung vorgenommen werden
		      
		      if(this.selecting)
		      {
		    	  // Inserts made by the combo box during a selection are ignored, in the same way
		    	  // as remove().
		    	  return;
		      }
		      
	    	  final ComboBoxModel<?> model = this.comboBox.getModel();
		      
		      // Nur bei editable true und einem nachladenden ComboBox Modell
	      	
		      if(this.wasEditable && model instanceof ComboBoxFetchEventIF)
		      {
		    	  LOGGER.debug("insertString " + toString() + " : fetchAll");
		    	  
			      // Wartecursor setzen
		    	  
		      	if(this.cursorWaiting != null)
		    	{
		    		this.cursorWaiting.doWaitCursor();
		    	}
				
				// Alle Einträge des Modells laden
				
				ComboBoxFetchEventIF pointer = (ComboBoxFetchEventIF)model;
				
				// The whole model is loaded before matching so that lookupItem searches every
				// entry, not just those loaded so far.
				pointer.fetchAll();

		      	// Wartecursor zurücksetzen
		    	
		      	if(this.cursorWaiting != null)
		    	{
		    		this.cursorWaiting.noWaitCursor();
		    	}
		      }
		      
		      // Text einfügen und passendes Item finden
		      
	 		  super.insertString(offs, _str, _attrSet);
	 		  
			  // Matching uses the whole document after the insert, not just the inserted string.
			  Object item = lookupItem(getText(0, getLength()));
			  
	  		  if(item != null)
	  		  {
	  			  setSelectedItem(item);
	  		  }
	    	  else
	  	      {
	  	    	  item = this.comboBox.getSelectedItem();
	  	    	  // With no match, offs is shifted back so that offs + _str.length() below equals
	  	    	  // the insert position. For example, typing "x" at offset 3 with no match
	  	    	  // highlights from 3; typing "l" after "Ber" that matches "Berlin" highlights
	  	    	  // "in", offsets 4 to 6.
	  	    	  offs = offs - _str.length();
	  	    	  
	    	      // Error feedback is given only for single typed characters, not for pasted text.
	    	      if (_str.length() == 1)
	    	      {
	    	    	  // Wenn nur 1 Zeichen eingegeben wurde, tönt es
	    	    	  
	    	    	  UIManager.getLookAndFeel().provideErrorFeedback(this.comboBox);
	    	      }
	  	      }
	  		  
	  		  // Bei editable false, wenn das Item vorhanden ist
	  		  
	  		  if(item != null && !this.wasEditable)
	  		  {	  			  
	  	   		  // Anpassen des Anzeigetextes
	  			 
		  		  setText(item, true);

		  	   		  // Surligner setzen
		  			  
	  	    	  highlightCompletedText(offs + _str.length());
	  	      }
		}
		
		// Nicht im InCompleteMode
	      
	    else
	    {
	 		// Outside complete mode, text is inserted unchanged and no lookup is made.
	 		super.insertString(offs, _str, _attrSet);
	    }
	}
	
	/**
	* Complète le début de la zone de texte.
	 *
	 * @exception BadLocationException
	 */
	private void autoComplete() throws BadLocationException
	{
  	    final ComboBoxModel<?> model = this.comboBox.getModel();
		
  	    if(this.wasEditable && model instanceof ComboBoxFetchEventIF)
  	  	{
  	    	LOGGER.debug("autoComplete " + toString() + " : fetchAll");
  	    	
      	// Wartecursor setzen
    	
      	if(this.cursorWaiting != null)
    	{
    		this.cursorWaiting.doWaitCursor();
    	}
			
			// Alle Einträge des Modells laden
			
			ComboBoxFetchEventIF pointer = (ComboBoxFetchEventIF)model;
			
			pointer.fetchAll();

	      	// Wartecursor zurücksetzen
	    	
	      	if(this.cursorWaiting != null)
	    	{
	    		this.cursorWaiting.noWaitCursor();
	    	}
      }
		
		// Combo öffnen
		
		this.comboBox.setPopupVisible(true);
		// Set editable so the typed text can be edited while the list is open.
		this.comboBox.setEditable(true);
		
		// Das erste passende Item suchen
		
		final Object item = lookupItem(getText(0, getLength()));
		
  		if(item != null)
  		{
   			// Zwischenspeicher des Textes
  			
  			final String oriText = this.textEditor.getText();
  			
  			setSelectedItem(item);
  			
  			// The selection replaced the editor text with the item. The typed text is put back and
  			// the highlight starts at its end.
  			this.textEditor.setText(oriText);
  			
  	   		// Surligner setzen
  			  
  	   		highlightCompletedText(oriText.length());
  		}
  		
  		// Wenn kein Item gefunden wurde
  		
  		else
  		{
  			// No item matches the typed prefix, so only error feedback is given.
  			UIManager.getLookAndFeel().provideErrorFeedback(this.comboBox);
  		}
	}
}
