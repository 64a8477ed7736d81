package com.solsadex.junon.shared;

import com.solsadex.junon.swing.ncolor.NColorUtils;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Color;

/**
 * Couleurs indexees de base (style AutoCAD).
 *
 */
public class NColor implements Comparable<Object> {

  
  //---------------------------------------------------------------------------------------------------------------------------
  //------------------ static majeur
  //---------------------------------------------------------------------------------------------------------------------------

  /**
   * Nombre de labels predefinis.
   */
  private static final int PREDEFINED_LABELS_COUNT = 16;
  
  /**
   * valeur du BY_BLOCK_N_COLOR_ID.
   */
  public static final int BY_BLOCK_N_COLOR_ID = -1;
  
  /**
   * valeur du BY_LAYER_N_COLOR_ID.
   */
  public static final int BY_LAYER_N_COLOR_ID = -2;
  
  /**
   * valeur du INVISIBLE.
   */
  public static final int INVISIBLE = Short.MIN_VALUE;

  
  /**
   * Couleurs de base disponibles.
   */

  public static final NColor BY_BLOCK_N_COLOR = new NColor(BY_BLOCK_N_COLOR_ID);
  /**
   * The IDs -1, -2 and Short.MIN_VALUE (-32768) lie outside 0..15, so they never collide with the
   * indexed colours.
   */
  public static final NColor BY_LAYER_N_COLOR = new NColor(BY_LAYER_N_COLOR_ID);
  public static final NColor INVISIBLE_N_COLOR = new NColor(INVISIBLE);

  /**
   * 15 and 0 are the IDs that getPredefinedColorName maps to "White" and "Black".
   */
  public static final NColor WHITE = new NColor(15);
  public static final NColor BLACK = new NColor(0);

  /**
   * Libelle associe a l'invisible.
   *
   * @return Libelle voulu
   */
  public static String getInvibleLabel() {
    return getString("Dic_Invisible");
  }
    
  /**
   * Libelle associe a BY_BLOCK.
   *
   * @return Libelle voulu
   */
  public static String getByBlockLabel() {
    return getString("Dic_By_Block");
  }

    
  /**
   * Libelle associe a BY_LAYER.
   *
   * @return Libelle voulu
   */
  public static String getByLayerLabel() {
    return getString("Dic_By_Layer");
  }

    
  /**
   * Nom associe a une couleur de base.
   *
   * @param nColorId Id de la couleur
   *
   * @return Nom trouve, ou null si l'id n'est pas celui d'une couleur de base
   */
  public static String getPredefinedColorName(int nColorId) {
    // Covers IDs 0 to 15, matching PREDEFINED_LABELS_COUNT. getByPredefinedName matches these
    // names, and getPredefinedLabel looks them up with a "Color_" prefix.
    switch (nColorId) {
      case 2:
        return "Dark_Green";
      case 3:
        return "Dark_Cyan";
      case 4:
        return "Dark_Red";
      case 5:
        return "Dark_Magenta";
      case 6:
        return "Brown";
      case 1:
        return "Dark_Blue";
      case 7:
        return "Dark_Grey";
      case 8:
        return "Grey";
      case 9:
        return "Blue";
      case 10:
        return "Green";
      case 11:
        return "Cyan";
      case 12:
        return "Red";
      case 13:
        return "Magenta";
      case 14:
        return "Yellow";
      case 15:
        return "White";
      case 0:
        return "Black";
    }
    return null;
  }

  /**
   * Une couleur a partir de son nom de reference (Pas le label de presentation)
   *
   * @param name Nom de la couleur
   *
   * @return NColor creee ou null si rien
   */
  public static NColor getByPredefinedName(final String name) {
    if( name == null) {
      return null;
    }
    
    // Matching ignores case but keeps underscores, so "dark_green" gives ID 2 and "DarkGreen"
    // matches nothing. A new instance is returned, equal to any other NColor with the same ID.
    for (int i = 0; i < PREDEFINED_LABELS_COUNT; ++i) {
      if (name.equalsIgnoreCase(getPredefinedColorName(i))) {
        return new NColor(i);
      }
    }
    
    // Special names are written without separators, for example "ByLayer" or "BYBLOCK".
    switch (name.toUpperCase()) {
      case "INVISIBLE":
        return INVISIBLE_N_COLOR;
      case "BYLAYER":
        return BY_LAYER_N_COLOR;
      case "BYBLOCK":
        return BY_BLOCK_N_COLOR;
    }
    
    return null;
  }
    
  /**
   * Libelle associe aux couleurs de base.
   * Celui qui sera utilise pour la presentation.
   *
   * @param nColorId Id de la couleur
   *
   * @return Libelle ainsi obtenu
   */
  public static String getPredefinedLabel(int nColorId) {
    return getString("Color_" + getPredefinedColorName(nColorId));
  }

  /**
   * strings.
   *
   * @param key Cle dans getString
   *
   * @return Chaine associee
   */
  private static String getString(final String key) {
    return BasicPluginManagement.getInstance().getString(key);
  }


  /**
   * Analyse un texte "id", "id:libelle" ou "libelle".
   *
   * @param text texte a analyser.
   *
   * @return parsed NCOLOR
   *
   */
  public static NColor parseNColor(final String text) {
    NColor result = null;
    if (text == null || text.isEmpty()) {
      throw new IllegalArgumentException("Cannot parse an empty or null string");
    }
    
    // Only the text before the first colon is parsed, so "12:Red" gives ID 12 and the label part
    // is never checked.
    int indexOfIdLabelSeparator = text.indexOf(':');
    try {
      int nColorId;
      if (indexOfIdLabelSeparator == -1) {
        nColorId = Integer.parseInt(text);
      }
      else {
        String idAsText = text.substring(0, indexOfIdLabelSeparator);
        nColorId = Integer.parseInt(idAsText);
      }
      // Only IDs present in the NColorUtils list are accepted.
      for (NColor nColor : NColorUtils.getNColors()) {
        if (nColor.getId() == nColorId) {
          result = nColor;
          break;
        }
      }
      
      if (result == null) {
        // This is not a NumberFormatException, so the catch below does not take it and it reaches
        // the caller.
        throw new IllegalArgumentException("Unknown color with id = " + nColorId);
      }
    } catch (NumberFormatException nfe) {
      // Not NColor format
      // Check if String is Label
      if (text.equalsIgnoreCase(getByBlockLabel())) {
        // Labels are compared with the localized strings, so toString output for BY_BLOCK and
        // BY_LAYER parses back to the same constant. The whole text is compared, so "abc:Red"
        // matches no label.
        result = BY_BLOCK_N_COLOR;
      }
      else if (text.equalsIgnoreCase(getByLayerLabel())) {
        result = BY_LAYER_N_COLOR;
      }
      else {
        for (NColor nColor : NColorUtils.getNColors()) {
          if (nColor.getLabel() != null && nColor.getLabel().equalsIgnoreCase(text)) {
            result = nColor;
            break;
          }
        }
        if (result == null) {
          throw new IllegalArgumentException("Unknown color with label = " + text);
        }
      }
    }
    return result;
  }



  //---------------------------------------------------------------------------------------------------------------------------
  //------------------ Instance de classe
  //---------------------------------------------------------------------------------------------------------------------------
  /**
   * classe de base, valeur de base.
   */
  private final int id;

  
  private NColor(final int id) {
    this.id = id;
  }

  
  
  //---------------------------------------------------------------------------------------------------------------------------
  //------------------ Methodes
  //---------------------------------------------------------------------------------------------------------------------------

  
  /**
   * Retourne l'identifiant de la couleur.
   *
   * @return Identifiant de la couleur
   */
  public int getId() {
    return id;
  }

  /**
   * Retourne le libele de la couleur.
   * <br/>
   * <br/> On renvoie des libelles par defaut ou null pour les couleurs hors des couleurs de base.
   *
   * @return Libelle de la couleur
   */
  public String getLabel() {
    
    String label;
    switch (getId()) {
      case INVISIBLE:
        label = getInvibleLabel();
        break;
      case BY_BLOCK_N_COLOR_ID:
        label = getByBlockLabel();
        break;
      case BY_LAYER_N_COLOR_ID:
        label = getByLayerLabel();
        break;
      default:
        label = null;
        // Only the 16 indexed colours get a predefined label; any other ID gives null.
        if (0 <= getId() && getId() < PREDEFINED_LABELS_COUNT) {
          label = getPredefinedLabel(getId());
        }
    }
    return label;
  }

  
  /**
   * Retourne l'entrée complete de la couleur (Id:Libelle).
   *
   * @return Entrée complete de la couleur
   */
  public String getIdAndLabel() {
    
    String idAndLabel;
    // BY_BLOCK and BY_LAYER give the label alone. Invisible gives "-32768:" and its label, and an
    // ID such as 200 gives just "200".
    if (getId() == BY_BLOCK_N_COLOR_ID || getId() == BY_LAYER_N_COLOR_ID) {
      idAndLabel = getLabel();
    }
    else {
      String label = getLabel();
      if (label == null) {
        idAndLabel = Integer.toString(getId());
      }
      else {
        idAndLabel = getId() + ":" + label;
      }
    }

    return idAndLabel;
  }
  
  
  /**
   * code d'association.
   */
  @Override
  public int hashCode() {
    // Consistent with equals, which compares only the ID.
    return id;
  }

  /**
   * Egalite sur l'identifiant de couleur.
   */
  @Override
  public boolean equals(final Object obj) {
    return (obj == this) || (obj instanceof NColor) && this.id == ((NColor) obj).id;
  }

  /**
   * Convert this color to Java color.
   *
   * @return Correspondant couleur Java
   */
  public Color getColor() {
    return NColorUtils.getColorFromNColor(this);
  }

  /**
   * Couleur en entier, ou en libelle pour BY_BLOCK et BY_LAYER.
   *
   * @return la chaine ainsi obtenue.
   */
  @Override
  public String toString() {
    String result;
    if (id == BY_BLOCK_N_COLOR_ID || id == BY_LAYER_N_COLOR_ID) {
      result = getLabel();
    }
    else {
      result = Integer.toString(id);
    }
    return result;
  }

  @Override
  public int compareTo(Object o) {
    // Orders by ascending ID, so BLACK against WHITE gives 0 - 15 = -15. A non-NColor argument
    // throws ClassCastException.
    return this.getId() - ((NColor) o).getId();
  }
  
  
}
