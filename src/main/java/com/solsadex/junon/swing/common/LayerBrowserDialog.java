/*
 * Undecorated 200 by 200 pixel popup, placed by WindowUtil relative to a text field, that lists
 * layers and lets the user pick one by double-click or Enter. setLayers fills the list and
 * showPopup displays it. A pick stores the layer and hides the window, and getSelectedLayer
 * returns it afterwards.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.operation.OperationModel;
import com.solsadex.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class LayerBrowserDialog extends AbstractJunonDialog{
    
    /**
     * Accumulates across setLayers calls and is never cleared.
     */
    private final List<NLayer> layers=new ArrayList();
    private JList<NLayer> jList;
    private DefaultListModel<NLayer> jListModel;
    private final JTextField parentTF;
    private NLayer selectedValue;
    private final OperationModel operationModel;

    public LayerBrowserDialog(AbstractJunonPanel parent,JTextField parentTF,OperationModel operationModel) {
        super(parent,true);
        this.operationModel=operationModel;
        this.parentTF=parentTF;
        init();
    }
    public void setLayers(List<NLayer> layers){
        // Appends to the layers of earlier calls; fillModel then clears the list model and
        // rebuilds it from the whole accumulated list, so calls with [A] and then [B] show both A
        // and B.
        this.layers.addAll(layers);
        fillModel();
    }
    private void init() {
        setLayout(new BorderLayout());
        jList=new JList();
        jListModel=new DefaultListModel();
        jList.setModel(jListModel);
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane sp=new JScrollPane();
        sp.setViewportView(jList);
        add(sp,BorderLayout.CENTER);
        Dimension size = new Dimension(200,200);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        setUndecorated(true);
        disableAutoSaveDialogPosition();
        WindowUtil.setPopupBorder(jList, true);
        jList.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                if (e.getClickCount() > 1){
                    // Single clicks only move the selection; a double click commits it, and
                    // getSelectedValue is null when no row is selected.
                    selectedValue = jList.getSelectedValue();
                    setVisible(false);
        }}});
        jList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e){
                super.keyTyped(e);
                if (e.getKeyCode() == KeyEvent.VK_ENTER){
                    selectedValue = jList.getSelectedValue();
                    setVisible(false);
        }}});
        jList.setCellRenderer(new DefaultListCellRenderer(){
            @Override
            public Component getListCellRendererComponent(JList<?> list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
                NLayer layer = (NLayer)value;
                // The JLabel renders this HTML string, with the layer id in italics followed by
                // its name in bold, the name resolved against the operation model's project.
                String key="<html> <i>"+layer.getId()+"</i><b> "+layer.getName(operationModel.getNProject())+"<b>";
                return super.getListCellRendererComponent(list,key,index,isSelected,cellHasFocus);
    }});}
    private void fillModel(){
        if (jListModel != null){
            jListModel.clear();
            for (NLayer layer : layers){
                jListModel.addElement(layer);
    }}}
    public NLayer getSelectedLayer(){
        // Null until a pick is made; a later showing that closes without a pick keeps the previous
        // layer.
        return selectedValue;
    }
    public void showPopup(){
        WindowUtil.setPopupPosition(parentTF, this);
        setVisible(true);
    }
}
