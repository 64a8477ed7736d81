/*
 * Shows a dialog that edits the properties of a text being placed by an animation, through an
 * LTAnimationPropertyChanger bound to one NClass and NViewport. The constructor builds the widgets
 * and then registers a hub listener for the CARACTERES_HORIZONTAUX action. On that action's START
 * phase, loadProp copies the current values into the widgets and the dialog is shown; on any other
 * phase the dialog is hidden. Slider, color and property-widget edits flow back into the property
 * changer, and the slider and color handlers repaint every viewport of the NClass. Closing the
 * window sends a CancelAnimationEvent for the viewport.
 */
package com.solsadex.junon.swing.viewer;

import com.solsadex.basic.number.AngularBigDecimal;
import com.solsadex.junon.animation.JunonAnimListenerHub;
import com.solsadex.junon.animation.JunonAnimationListener;
import com.solsadex.junon.animation.event.CancelAnimationEvent;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.AnimationPhase;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NDiscretePropertyValue;
import com.solsadex.junon.shared.NLTPropIdentifier;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.LTAnimationPropertyChanger;
import com.solsadex.junon.swing.NColorPanel;
import com.solsadex.junon.swing.properties.DefaultDiscreteNPropertyChanged;
import com.solsadex.junon.swing.properties.DiscretePropButtonPanel;
import com.solsadex.junon.swing.properties.DiscretePropComboBox;
import com.solsadex.junon.swing.properties.PropTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Add Text Dialog
 */
public class NTextAnimationParametersDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/* ------- data members ------- */
	private final NClass nClass;
	/**
	 * Viewport the animation runs in; it is also the target of the CancelAnimationEvent sent when
	 * the window closes.
	 */
	private final NViewport nViewport;
	/**
	 * Shared reader and writer of the animated text's properties: loadProp reads from it, and both
	 * slider handlers and the color listener write to it, so every edit reaches the same pending
	 * text.
	 */
	private final LTAnimationPropertyChanger propChanger;

	/* ------- UI Components ------- */
	private JComboBox<NDiscretePropertyValue> jComboBoxFont;
	private JComboBox<NDiscretePropertyValue> jComboBoxVAlign;
	private JLabel jLabeHAlign;
	private JLabel jLabel2;
	private JLabel jLabelColor;
	private JLabel jLabelExpansion;
	private JLabel jLabelFont;
	private JLabel jLabelHeight;
	private JLabel jLabelTestToAdd;
	private JLabel jLabelTilt;
	private JLabel jLabelVAlign;
	private JLabel jLabelZero;
	private JPanel jPanelAlignH;
	private JPanel jPanelAngle;
	private JPanel jPanelColorComponent;
	private JPanel jPanelDetail;
	private JPanel jPanelFont;
	private JPanel jPanelMain;
	private JSlider jSliderAngle;
	private JSlider jSliderTilt;
	private JTextField jTextFieldAngle;
	private JTextField jTextFieldExpansion;
	private JTextField jTextFieldHeight;
	private JTextField jTextFieldTextToAdd;
	private JTextField jTextFieldTilt;
	private JToggleButton jToggleButtonOptions;

	/**
	 * Creates new form ..
	 * 
	 * @param parent
	 *            dialog parent
	 * @param nClass
	 *            owner nClass
	 * @param nViewport
	 *            source viewport
	 */
	public NTextAnimationParametersDialog(Container parent, NClass nClass, NViewport nViewport) {
		// The parent is cast to Frame, so a Container that is not a Frame throws
		// ClassCastException before any field is set.
		super((Frame) parent);
		this.nClass = nClass;
		this.nViewport = nViewport;
		// Created before initComponents and init because the listeners wired there call it.
		propChanger = new LTAnimationPropertyChanger(nClass, nViewport);
		setLocationRelativeTo(null);
		// Must run before init, which reads jPanelDetail, jTextFieldTextToAdd and
		// jPanelColorComponent, all assigned only in initComponents.
		initComponents();
		init();
	}

	/**
	 * read current properties values
	 */
	private void loadProp() {
		/* set texts */
		jTextFieldTilt.setText("" + propChanger.getInclinaisonTexte().doubleValue());
		// The slider holds whole degrees only; the cast truncates toward zero, so 12.7 gives 12
		// and -12.7 gives -12.
		jSliderTilt.setValue((int) (propChanger.getInclinaisonTexte().doubleValue()));
		final AngularBigDecimal angle = propChanger.getAngle();
		// The slider counts hundredths of 90 degrees, so the angle is scaled by 100/90 and
		// rounded: 30 degrees gives 33.33, stored as 33. If the value changes, the slider listener
		// writes the quantized 29.7 degrees into propChanger.
		jSliderAngle.setValue((int) Math.round(angle.doubleValue() * 100.0 / 90.0));
		/* the slider steps by 0.9 degree: keep the exact angle */
		propChanger.setAngle(angle);
		// Also written after the slider update, so the field shows the exact angle rather than the
		// listener's quantized one.
		jTextFieldAngle.setText("" + angle.floatValue());
		/* set discrete properties values */
		toPropComponent(jComboBoxFont).setProperty(propChanger.getFontProperty(),
		    new DefaultDiscreteNPropertyChanged(propChanger.getFontProperty(), nClass));
		// Each discrete widget is given its property together with a
		// DefaultDiscreteNPropertyChanged built for that same property and nClass.
		toPropComponent(jComboBoxVAlign).setProperty(propChanger.getTextAlignVerProperty(),
		    new DefaultDiscreteNPropertyChanged(propChanger.getTextAlignVerProperty(), nClass));
		/* init prop components */
		toPropComponent(jTextFieldHeight).init(nClass, nViewport, true);
		toPropComponent(jTextFieldTextToAdd).init(nClass, nViewport, true);
		toPropComponent(jTextFieldExpansion).init(nClass, nViewport, true);

		/* to replace the default text */
		toPropComponent(jTextFieldTextToAdd).setValue(" created text ");
		/* set colors */
		((NColorPanel) jPanelColorComponent).setNColor(propChanger.getPrimColor());
		((DiscretePropButtonPanel) jPanelAlignH).setProperty(propChanger.getTextAlignHorProperty(),
		    new DefaultDiscreteNPropertyChanged(propChanger.getTextAlignHorProperty(), nClass));
		// Resizes the dialog to the freshly loaded contents before the hub listener makes it
		// visible.
		pack();
	}
	/**
	 * cast
	 */
	private PropTextField toPropComponent(JTextField jTextField) {
		// Valid only for fields created as PropTextField in initComponents (text, height,
		// expansion); the angle and tilt fields are plain JTextField and would fail this cast.
		return (PropTextField) jTextField;
	}

	/**
	 * cast
	 */
	private DiscretePropComboBox toPropComponent(JComboBox<?> combo) {
		// Valid for jComboBoxFont and jComboBoxVAlign, both created as DiscretePropComboBox.
		return (DiscretePropComboBox) combo;
	}

	/**
	 * init component listeners
	 */
	private void init() {

		/* add Listeners */
		JunonAnimListenerHub.addListener(AnimActionType.CARACTERES_HORIZONTAUX, new JunonAnimationListener() {
			@Override
			public void animChanged(AnimationPhase status) {
				// Called for each phase of the action: START loads and shows the dialog, every
				// other phase hides it.
				if (status == AnimationPhase.START) {
					// Loads the values before the dialog becomes visible, so it opens already
					// showing the current properties.
					loadProp();
					setVisible(true);
				} else
					setVisible(false);
			}
		});

		/* hide details */
		jPanelDetail.setVisible(false);
		/* request text field focus */
		jTextFieldTextToAdd.requestFocus();

		/* set color properties changer listener */
		((NColorPanel) jPanelColorComponent).addPropertyChangeListener("$STRNColorUpdated", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Each color picked in the panel becomes the text's primary color, and all
				// viewports repaint to show it.
				propChanger.setPrimColor((NColor) evt.getNewValue());
				nClass.repaintAllViewports();
			}
		});
		// Packs again after the detail panel is hidden, so the dialog first opens at the height of
		// the text row only.
		pack();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		jPanelMain = new JPanel();
		jLabelTestToAdd = new JLabel();
		jTextFieldTextToAdd = new PropTextField(NLTPropIdentifier.P_LT_SAISIE_TEXTE);
		jToggleButtonOptions = new JToggleButton();
		jPanelDetail = new JPanel();
		jPanelAngle = new JPanel();
		jLabelZero = new JLabel();
		jSliderAngle = new JSlider();
		jLabel2 = new JLabel();
		jTextFieldAngle = new JTextField();
		jPanelFont = new JPanel();
		jLabelHeight = new JLabel();
		jLabelExpansion = new JLabel();
		jLabelTilt = new JLabel();
		jTextFieldHeight = new PropTextField(NLTPropIdentifier.P_LT_HAUTEUR_TEXTE);
		jTextFieldExpansion = new PropTextField(NLTPropIdentifier.P_LT_EXPANSION_TEXTE);
		jLabelColor = new JLabel();
		jSliderTilt = new JSlider();
		jTextFieldTilt = new JTextField();
		jPanelColorComponent = new NColorPanel();
		jComboBoxFont = new DiscretePropComboBox();
		jLabelFont = new JLabel();
		jLabeHAlign = new JLabel();
		jPanelAlignH = new DiscretePropButtonPanel();
		jLabelVAlign = new JLabel();
		jComboBoxVAlign = new DiscretePropComboBox();

		// Disposes on close; the window listener below runs first and cancels the animation.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Add a Text");
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanelMain.setPreferredSize(new Dimension(400, 50));

		jLabelTestToAdd.setText("Text :");
		jPanelMain.add(jLabelTestToAdd);

		jTextFieldTextToAdd.setPreferredSize(new Dimension(300, 20));
		jPanelMain.add(jTextFieldTextToAdd);

		// The selected state of this toggle alone decides whether the detail panel is shown.
		jToggleButtonOptions.setText("V");
		jToggleButtonOptions.setPreferredSize(new Dimension(38, 23));
		jToggleButtonOptions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jToggleButtonOptionsActionPerformed(evt);
			}
		});
		jPanelMain.add(jToggleButtonOptions);

		// The main row sits NORTH and the detail panel CENTER, so hiding the detail panel and
		// repacking shrinks the dialog to the main row.
		getContentPane().add(jPanelMain, java.awt.BorderLayout.NORTH);

		jPanelDetail.setPreferredSize(new Dimension(405, 200));
		jPanelDetail.setLayout(new GridBagLayout());

		jPanelAngle.setBorder(BorderFactory.createTitledBorder("Rotation Angle"));
		jPanelAngle.setLayout(new GridBagLayout());

		jLabelZero.setText("-Pi/2");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		jPanelAngle.add(jLabelZero, gridBagConstraints);

		jSliderAngle.setMajorTickSpacing(50);
		// With the default maximum of 100, the slider spans -100..100, which is -90 to +90 degrees
		// in 0.9 degree steps. The -Pi/2 and Pi /2 labels mark the ends, and ticks every 50 fall
		// at -90, -45, 0, 45 and 90 degrees.
		jSliderAngle.setMinimum(-100);
		jSliderAngle.setPaintTicks(true);
		jSliderAngle.setValue(0);
		jSliderAngle.setPreferredSize(new Dimension(100, 50));
		jSliderAngle.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				jSliderAngleStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanelAngle.add(jSliderAngle, gridBagConstraints);

		jLabel2.setText("Pi /2");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		jPanelAngle.add(jLabel2, gridBagConstraints);

		// Read-only readout; the angle changes only through the slider.
		jTextFieldAngle.setEditable(false);
		jTextFieldAngle.setPreferredSize(new Dimension(35, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		jPanelAngle.add(jTextFieldAngle, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		gridBagConstraints.weightx = 100.0;
		jPanelDetail.add(jPanelAngle, gridBagConstraints);

		jPanelFont.setBorder(BorderFactory.createTitledBorder("Font"));
		jPanelFont.setPreferredSize(new Dimension(250, 220));
		GridBagLayout jPanelFontLayout = new GridBagLayout();
		// Even indexes have width 0 and odd ones 1. Components are placed only at even columns and
		// rows, so the odd ones act as one-pixel gaps.
		jPanelFontLayout.columnWidths = new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
		jPanelFontLayout.rowHeights = new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
		jPanelFont.setLayout(jPanelFontLayout);

		jLabelHeight.setText("Height");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 9, 0, 0);
		jPanelFont.add(jLabelHeight, gridBagConstraints);

		jLabelExpansion.setText("Expansion");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		jPanelFont.add(jLabelExpansion, gridBagConstraints);

		jLabelTilt.setText("Tilt");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 18, 0, 0);
		jPanelFont.add(jLabelTilt, gridBagConstraints);

		jTextFieldHeight.setPreferredSize(new Dimension(35, 20));
		gridBagConstraints = new GridBagConstraints();
		// Editors go in column 4 and labels in column 0; column 6 holds only the tilt readout.
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanelFont.add(jTextFieldHeight, gridBagConstraints);

		jTextFieldExpansion.setPreferredSize(new Dimension(35, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		jPanelFont.add(jTextFieldExpansion, gridBagConstraints);

		jLabelColor.setText("Color: ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		jPanelFont.add(jLabelColor, gridBagConstraints);

		jSliderTilt.setMajorTickSpacing(20);
		// Tilt spans -60 to 60 whole degrees, with ticks every 20.
		jSliderTilt.setMaximum(60);
		jSliderTilt.setMinimum(-60);
		jSliderTilt.setPaintTicks(true);
		jSliderTilt.setValue(0);
		jSliderTilt.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				jSliderTiltStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		jPanelFont.add(jSliderTilt, gridBagConstraints);

		// Read-only readout; tilt changes only through the slider.
		jTextFieldTilt.setEditable(false);
		jTextFieldTilt.setMinimumSize(new Dimension(40, 20));
		jTextFieldTilt.setPreferredSize(new Dimension(40, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 6;
		jPanelFont.add(jTextFieldTilt, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanelFont.add(jPanelColorComponent, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Only this combo and the V align combo have a nonzero weighty, so rows 8 and 12 split all
		// extra vertical space of the font panel evenly.
		gridBagConstraints.weighty = 5.0;
		jPanelFont.add(jComboBoxFont, gridBagConstraints);

		jLabelFont.setText("Font");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		jPanelFont.add(jLabelFont, gridBagConstraints);

		jLabeHAlign.setText("H Align");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		jPanelFont.add(jLabeHAlign, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		jPanelFont.add(jPanelAlignH, gridBagConstraints);

		jLabelVAlign.setText("V Align");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		jPanelFont.add(jLabelVAlign, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weighty = 5.0;
		jPanelFont.add(jComboBoxVAlign, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		// Spans two rows at column 1, to the right of the angle panel, which is placed with the
		// default RELATIVE position.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		jPanelDetail.add(jPanelFont, gridBagConstraints);

		getContentPane().add(jPanelDetail, java.awt.BorderLayout.CENTER);

		pack();
	}

	/**
	 * show/hide details panel
	 */
	private void jToggleButtonOptionsActionPerformed(ActionEvent evt) {
		// Shows the detail panel only while the button is selected; the pack then resizes the
		// dialog to match.
		jPanelDetail.setVisible(jToggleButtonOptions.isSelected());
		pack();
	}

	/**
	 * cancel animation on close
	 */
	private void formWindowClosing(WindowEvent evt) {
		// Runs before the DISPOSE_ON_CLOSE disposal and sends the cancel for the viewport this
		// dialog edits, letting nClass repaint.
		nClass.sendAndRepaint(new CancelAnimationEvent(nViewport));
	}

	/**
	 * set angle property
	 */
	private void jSliderAngleStateChanged(ChangeEvent evt) {
		// Converts slider units back to degrees: -50 gives 90 * -50 / 100 = -45.0, and 33 gives
		// 29.7.
		float angleInDeg = 90.0F * jSliderAngle.getValue() / 100.0F;
		jTextFieldAngle.setText("" + angleInDeg);
		// Every slider move replaces the angle in propChanger, including the move made by
		// loadProp.
		propChanger.setAngle(new AngularBigDecimal(angleInDeg));
		nClass.repaintAllViewports();
	}

	/**
	 * set tilt property
	 */
	private void jSliderTiltStateChanged(ChangeEvent evt) {
		// The int slider value is widened to float, so the readout shows values such as "15.0".
		float v = jSliderTilt.getValue();
		propChanger.setInclinaisonTexte(new AngularBigDecimal(v));
		jTextFieldTilt.setText("" + v);
		nClass.repaintAllViewports();
	}
}
