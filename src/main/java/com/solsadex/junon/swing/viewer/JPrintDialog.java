/*
 * Modal dialog that edits an NPrintOption. The caller first calls init() to load the installed
 * printers and the given or default values, shows the dialog, then checks isCancelled() and reads
 * getValue(). getValue() builds a new NPrintOption from the current state of the controls. OK and
 * the validate shortcut close with cancelled set to false. Cancel, the cancel shortcut and any
 * other way of closing leave it true, as set by the field default and by init().
 */
package com.solsadex.junon.swing.viewer;

import com.solsadex.junon.shared.NPrintOption;
import com.solsadex.junon.shared.NPrintOption.PrintZone;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.EnumMap;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog of the print options of a viewport: printer, zone to print (window, two points, frame), scale factor
 * and filling intensity. {@link #getValue()} gives the options chosen, unless {@link #isCancelled()}.
 */
@SuppressWarnings("serial")
public class JPrintDialog extends AbstractJunonDialog {

    private final JComboBox<String> printerCombo = new JComboBox<>();
    /**
     * One radio button per PrintZone constant, all in a single ButtonGroup.
     */
    private final Map<PrintZone, JRadioButton> zoneButtons = new EnumMap<>(PrintZone.class);
    /**
     * Scale runs from 0.01 to 1000, default 1, step 0.1. Filling runs from 0 to 100, default 100,
     * step 5.
     */
    private final JSpinner scaleSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 1000.0, 0.1));
    private final JSpinner fillingSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 100, 5));
    private boolean cancelled = true;

    public JPrintDialog(Frame owner) {
        // Both public constructors cast their owner to Window so that they share the private
        // constructor.
        this((Window) owner);
    }

    public JPrintDialog(Dialog owner) {
        this((Window) owner);
    }

    private JPrintDialog(Window owner) {
        super(owner, null, ModalityType.APPLICATION_MODAL);
        setTitle(getString("dic_lt_print"));
        initComponents();
        WindowUtil.registerValid(getRootPane(), e -> close(false));
        WindowUtil.registerCancel(getRootPane(), e -> close(true));
    }

    private void close(boolean cancel) {
        cancelled = cancel;
        setVisible(false);
    }

    private void initComponents() {
        // Editable, so a printer name that the lookup did not find can still be typed, or kept
        // from the options.
        printerCombo.setEditable(true);
        final JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel(getString("dic_printer")));
        fields.add(printerCombo);
        fields.add(new JLabel(getString("dic_scale")));
        fields.add(scaleSpinner);
        fields.add(new JLabel(getString("dic_filling_intensity")));
        fields.add(fillingSpinner);

        final JPanel zones = new JPanel(new FlowLayout(FlowLayout.LEFT));
        zones.setBorder(BorderFactory.createTitledBorder(getString("dic_print_zone")));
        final ButtonGroup zoneGroup = new ButtonGroup();
        // Indexed by ordinal, so this array must follow the declaration order of PrintZone and
        // hold one key per constant.
        final String[] zoneKeys = { "dic_print_zone_two_points", "dic_print_zone_window", "dic_print_zone_frame" };
        for (PrintZone zone : PrintZone.values()) {
            final JRadioButton button = new JRadioButton(getString(zoneKeys[zone.ordinal()]));
            zoneGroup.add(button);
            zones.add(button);
            zoneButtons.put(zone, button);
        }

        final JButton ok = new JButton(getString("dial_ok"));
        ok.addActionListener(e -> close(false));
        final JButton cancel = new JButton(getString("dial_cancel"));
        cancel.addActionListener(e -> close(true));
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        final JPanel main = new JPanel(new BorderLayout(4, 4));
        main.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        main.add(zones, BorderLayout.NORTH);
        main.add(fields, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setContentPane(main);
    }

    /**
     * Fills the dialog with the given options; with null, with the defaults: the default printer, the window, scale 1
     * and full filling.
     *
     * @param option the options shown, or null
     */
    public void init(NPrintOption option) {
        // Repopulated at each init, so the list shows the print services installed at that moment.
        printerCombo.removeAllItems();
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            printerCombo.addItem(service.getName());
        }
        final PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
        // The printer name from the options is used even when it is null. The default service is
        // used only when there are no options, and with no default printer nothing is selected.
        String printerName = option != null ? option.getPrinterName()
                : defaultService != null ? defaultService.getName() : null;
        printerCombo.setSelectedItem(printerName);
        // A missing zone falls back to WINDOW, which therefore must have a button in zoneButtons.
        final PrintZone zone = option != null && option.getPrintZone() != null ? option.getPrintZone() : PrintZone.WINDOW;
        zoneButtons.get(zone).setSelected(true);
        // A scale factor of zero or below is replaced by 1.0.
        scaleSpinner.setValue(option != null && option.getScaleFactor() > 0 ? option.getScaleFactor() : 1.0);
        // The filling intensity is taken as is from the options, or 100 when there are none.
        fillingSpinner.setValue(option != null ? option.getFillingIntensity() : 100);
        // Reset to cancelled, so that only a new OK sets it to false.
        cancelled = true;
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** @return true unless the dialog was closed with OK */
    public boolean isCancelled() {
        return cancelled;
    }

    /** @return the options chosen */
    public NPrintOption getValue() {
        final NPrintOption option = new NPrintOption();
        final Object printer = printerCombo.getSelectedItem();
        // The combo gives the typed text or the selected name. When nothing is selected, the
        // printer name is null.
        option.setPrinterName(printer == null ? null : printer.toString());
        // The group allows at most one selected button, so at most one zone is set. With no button
        // selected, setPrintZone is not called.
        for (Map.Entry<PrintZone, JRadioButton> entry : zoneButtons.entrySet()) {
            if (entry.getValue().isSelected()) {
                option.setPrintZone(entry.getKey());
            }
        }
        // The spinner's double value is narrowed to float.
        option.setScaleFactor(((Number) scaleSpinner.getValue()).floatValue());
        option.setFillingIntensity(((Number) fillingSpinner.getValue()).intValue());
        return option;
    }
}
