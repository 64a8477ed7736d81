package com.solsadex.junon.shared;

/**
 * Valeurs d'import DXF.
 */
public class NDXFImportValues {
  
  
  
  // Valeur d'echelle
  private float scaleFactor = 1f;
  
  // Valeur de nom de fichier
  private String fileName;
  
  // Valeur d'option de correction
  private boolean correction;
  
  // Valeur de facteur de correction
  private float correctionFactor = 0f;

  /**
   * isCorrection.
   *
   * @return boolean.
   */
  public boolean isCorrection() {
    return correction;
  }

  /**
   * setCorrection.
   *
   * @param correction larg.
   */
  public void setCorrection(final boolean correction) {
    this.correction = correction;
  }

  /**
   * Retourne le facteur de correction si l'option est activee.
   *
   * @return le facteur de correction ou 0 si non active
   */
  public float getCorrectionFactor() {
    // When correction is off this returns 0 whatever factor was set, and the stored factor is kept
    // for when it is turned back on.
    if (!correction) {
      return 0f;
    }
    return correctionFactor;
  }

  /**
   * setCorrectionFactor.
   *
   * @param correctionFactor larg.
   */
  public void setCorrectionFactor(final float correctionFactor) {
    this.correctionFactor = correctionFactor;
  }

  /**
   * Retourne le nom du fichier DXF a importer.
   *
   * @return le nom du fichier DXF a importer
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * setFileName.
   *
   * @param fileName larg.
   */
  public void setFileName(final String fileName) {
    this.fileName = fileName;
  }

  /**
   * Retourne le facteur d'échelle.
   *
   * @return le facteur d'échelle
   */
  public float getScaleFactor() {
    // Defaults to 1 when never set.
    return scaleFactor;
  }

  /**
   * setScaleFactor.
   *
   * @param scaleFactor larg.
   */
  public void setScaleFactor(final float scaleFactor) {
    this.scaleFactor = scaleFactor;
  }
  
  /**
   * toString.
   *
   * @return String.
   */
  @Override
  public String toString() {
    // Shows only the file name, and "[null]" before setFileName is called.
    return "[" + fileName + "]";
  }

}
