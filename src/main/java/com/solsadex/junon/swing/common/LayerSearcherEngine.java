package com.solsadex.junon.swing.common;

import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.layer2d.JLayerCategTableContainer;
import com.solsadex.junon.swing.operation.JOperationTableContainer;
import com.solsadex.junon.swing.operation.Layer2dForOPPanel;
import com.solsadex.junon.swing.operation.OperationModel;

import java.awt.Color;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Static logic behind the layer search field. A result is focused and selected or highlighted, and
 * a failed search turns the field red.
 */
public class LayerSearcherEngine {

  /**
   * Text that parses as an int is searched as a layer id, and anything else, including an empty
   * string or text with spaces, is searched as a name. "-5" and "+5" parse as ids.
   */
  public static void seekLayerIdActionPerformed (AbstractJunonPanel panelParent, JTextField jTextFieldLayerId, JCheckBox jCheckBoxFocusAndSelect, OperationModel operationModel, LayerSearcherIF layerSearch, Layer2dForOPPanel jPanelCouchesConstructions, boolean areLayersConstructionVisible) {
    // Resets any red marking left by a previous failed search before the new one starts.
    jTextFieldLayerId.setOpaque (false);
    jTextFieldLayerId.setBackground (Color.WHITE);
    boolean focusAndSelect = jCheckBoxFocusAndSelect.isSelected ();
    try {
      int layerId = Integer.parseInt (jTextFieldLayerId.getText ());
      seekLayerId (layerId, focusAndSelect, areLayersConstructionVisible, layerSearch, operationModel, jPanelCouchesConstructions, jTextFieldLayerId);
    }
    catch (NumberFormatException ex) {
      String name = jTextFieldLayerId.getText ();
      seekLayerName (name, focusAndSelect, areLayersConstructionVisible, layerSearch, operationModel, jPanelCouchesConstructions, jTextFieldLayerId, panelParent);
    }
  }

  /**
   * The message is dropped; the exception only carries control to the red marking at the end of
   * each search.
   */
  private static class LayerNotFoundException extends Exception {
    public LayerNotFoundException (String msg) {
    }
  }

  // recherche par identifiant de couche
  private static void seekLayerId (int layerId, boolean focusAndSelect, boolean areLayersConstructionVisible, LayerSearcherIF layerSearch, OperationModel operationModel, Layer2dForOPPanel jPanelCouchesConstructions, JTextField jTextFieldLayerId) {
    // The id is looked up in the operation first, and the construction panel is tried only when
    // the operation does not hold it.
    NC10nGraphElemType layerC10n = operationModel.findC10NLayer (layerId);
    try {
      if (layerC10n == null) { // la couche n'appartient pas à l'operation
        // Returns true when the construction panel found the layer, and the hidden split pane is
        // unfolded only then.
        boolean foundAndHasFocus = jPanelCouchesConstructions.focusOn (layerId, focusAndSelect);
        if (foundAndHasFocus) {
          if (!areLayersConstructionVisible)
            layerSearch.deplier (); // on déplie l'autre JSplitPane
        }
        else {
          throw new LayerNotFoundException ("seekLayerId : layer not found");
        }
      }
      else { // la couche appartient à l'operation
        NLayer layer = layerC10n.getLayer ();
        // The cast in each case relies on getType matching the concrete container returned by
        // getTableContainer; a mismatch throws ClassCastException.
        switch (layerSearch.getType()) {
          case Operation:
            JOperationTableContainer opTableContainer = (JOperationTableContainer) layerSearch.getTableContainer();
            // A NullPointerException from the table calls is treated as "row no longer in the
            // table" and becomes a not-found.
            try {
              opTableContainer.focusOn (layerC10n); // on réalise le focus sur la bonne couche de l'op
              if (focusAndSelect) {
                opTableContainer.selectLayer (layer);
              }
              else {
                opTableContainer.highLight (layerC10n);
              }
            }
            catch (NullPointerException e) { //la ligne identifiée n'appartient plus à la table
              throw new LayerNotFoundException ("seekLayerId : NullPointerException");
            }
            break;
          case Tab_couches_with_categ:
            JLayerCategTableContainer layTableContainer = (JLayerCategTableContainer) layerSearch.getTableContainer();
            try {
              layTableContainer.focusOn (layer); // on réalise le focus sur la bonne couche
              if (focusAndSelect) {
                layTableContainer.selectLayer (layer);
              }
              else {
                layTableContainer.highLight (layer);
              }
            }
            catch (NullPointerException e) { //la ligne identifiée n'appartient plus à la table
              throw new LayerNotFoundException ("seekLayerId : NullPointerException");
            }
            break;
          default:
            // Reached only if a ContainerType constant is added without a case here.
            throw new Error("Unexpected value " + layerSearch.getType());
        }
      }
    }
    catch (LayerNotFoundException e) {
      // Opaque is needed for the red background to be painted.
      jTextFieldLayerId.setOpaque (true);
      jTextFieldLayerId.setBackground (Color.red);
    }
  }

  // Recherche par nom de couche
  private static void seekLayerName (String layerName, boolean focusAndSelect, boolean areLayersConstructionVisible, LayerSearcherIF layerSearch, OperationModel operationModel, Layer2dForOPPanel jPanelCouchesConstructions, JTextField jTextFieldLayerId, AbstractJunonPanel panelParent) {
    List<NLayer> layerIds = operationModel.getLayersMatchingName (layerName); // on va chercher les couches qui concordent avec le champ de texte
    // The construction panel's matching is updated before the empty check, so zero matches still
    // pass an empty list to it.
    jPanelCouchesConstructions.addLayerMatching (layerIds, layerName); //changement de coloration des couches ayant les identifiants identifies
    try {
      if (layerIds.isEmpty ()) {
        throw new LayerNotFoundException ("seekLayerName : No matching name");
      }

      // A single match is used directly. With several, the dialog's choice replaces the first
      // match.
      NLayer selectedLayer = layerIds.get (0);
      if (layerIds.size () > 1) { // si plusieurs couches ont un nom concordant, la fenêtre de selection apparait
        LayerBrowserDialog layerBrowserDialog = new LayerBrowserDialog (panelParent, jTextFieldLayerId, operationModel);
        layerBrowserDialog.setLayers (layerIds);
        layerBrowserDialog.showPopup ();
        selectedLayer = layerBrowserDialog.getSelectedLayer ();
      }
      // A null choice ends the search silently, and the field is not marked red.
      if (selectedLayer != null) { // selectedLayer est null si aucune couche n'a été choisie dans la fenêtre de selection
        // Unlike the id search, the construction panel is tried first and the operation only when
        // the panel does not find the layer.
        boolean foundAndHasFocus = jPanelCouchesConstructions.focusOn (selectedLayer.getId(), focusAndSelect);
        if (foundAndHasFocus) { // la couche est une couche construction, on y effectue le focus if needed.
          // on déplie l'autre JSplitPane
          // si les couches construction ne sont pas visibles
          if (!areLayersConstructionVisible)
            layerSearch.deplier ();
        }
        else {
          switch (layerSearch.getType()) {
            case Operation:
              JOperationTableContainer opTableContainer = (JOperationTableContainer) layerSearch.getTableContainer();

              // On bascule sur la ligne de la couche trouvée
              NC10nGraphElemType layerC10n = operationModel.findC10NLayer (selectedLayer);
              // A matching name outside the operation's path gives null here and is reported as
              // not found.
              if (layerC10n == null) {
                throw new LayerNotFoundException ("seekLayerName : layerC10n == null");
              }
              try {
                opTableContainer.focusOn (layerC10n); // on effectue le focus sur la bonne couche de l'op
                if (focusAndSelect) {
                  opTableContainer.selectLayer (selectedLayer);
                }
                else {
                  opTableContainer.highLight (layerC10n);
                }
              }
              catch (NullPointerException e) {
                //l'élément identifié n'appartient plus à la table, on gère l'erreur
                throw new LayerNotFoundException ("seekLayerName : NullPointerException");
              }
              break;
            case Tab_couches_with_categ:
              JLayerCategTableContainer layTableContainer = (JLayerCategTableContainer) layerSearch.getTableContainer();
              try {
                layTableContainer.focusOn (selectedLayer); // on réalise le focus sur la bonne couche
                if (focusAndSelect) {
                  layTableContainer.selectLayer (selectedLayer);
                }
                else {
                  layTableContainer.highLight (selectedLayer);
                }
              }
              catch (NullPointerException e) { //la ligne identifiée n'appartient plus à la table
                throw new LayerNotFoundException ("seekLayerName : NullPointerException");
              }
              break;
            default:
              throw new Error("Unexpected value " + layerSearch.getType());
          }
        }
      }
    }
    catch (LayerNotFoundException e) {
      jTextFieldLayerId.setOpaque (true);
      jTextFieldLayerId.setBackground (Color.red);
    }
  }
}
