package com.solsadex.junon.shared;

import java.util.Objects;

/**
 * NDiscretePropertyValue.
 *
 */
public class NDiscretePropertyValue {

  private final String label;
  private final int position;

  /**
   * Constructeur cache.
   *
   * @param label Label associe a la valeur
   * @param position Position dans la liste des valeurs
   */
  private NDiscretePropertyValue(final String label, final int position) {
    this.label = label;
    this.position = position;
  }

  
  /**
   * hashCode.
   *
   * @return Integer.
   */
  @Override
  public int hashCode() {
    // Combines label and position, as equals does; a null label counts as 0. For example, a null
    // label at position 2 gives 67 * 335 + 2 = 22447.
    int hash = 5;
    hash = 67 * hash + Objects.hashCode(this.label);
    hash = 67 * hash + this.position;
    return hash;
  }

  /**
   * equals.
   *
   * @param obj Objet.
   * @return boolean.
   */
  @Override
  public boolean equals(final Object obj) {
    boolean result;
    if (obj == null || getClass() != obj.getClass()) {
      result = false;
    }
    else {
      final NDiscretePropertyValue other = (NDiscretePropertyValue) obj;
      // Two values with null labels are equal when their positions match.
      result = Objects.equals(this.label, other.label) && this.position == other.position;
    }
    return result;
  }

  /**
   * Retourne le label associe a la valeur.
   *
   * @return Label associe a la valeur
   */
  public String getLabel() {
    return label;
  }

  /**
   * Retourne la position dans la liste des valeurs.
   *
   * @return Position dans la liste des valeurs
   */
  public int getPosition() {
    return position;
  }
  
  /**
   * toString.
   *
   * @return String.
   */
  @Override
  public String toString() {
    // May return null, since the label is never checked.
    return this.getLabel();
  }

}
