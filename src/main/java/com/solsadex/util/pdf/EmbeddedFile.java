package com.solsadex.util.pdf;

/**
 * Value holder for one attachment: the path to read, the name shown in the PDF, a description and
 * a compression flag. Fields are set once in the constructor.
 */
public class EmbeddedFile {
   private String fileName;
   private String embeddedFileName;
   private String description;
   private boolean enableCompression;

   /**
    * Parameters to create embedded file
    * 
    * @param fileName              : file name path
    * @param embeddedFileName      file name of the embedded file
    * @param description           : description of the embedded file
    * @see PdfUtil#addEmbeddedFile(org.apache.pdfbox.pdmodel.PDDocument,
    *      EmbeddedFile)
    */
   public EmbeddedFile(String fileName, String embeddedFileName, String description) {
      // Compression defaults to on here.
      this(fileName, embeddedFileName, description, true);
   }

   /**
    * Parameters to create embedded file
    * 
    * @param fileName              : file name path
    * @param embeddedFileName      file name of the embedded file
    * @param description           : description of the embedded file
    * @param enableCompression     : compression flag for this embedded file
    * @see PdfUtil#addEmbeddedFile(org.apache.pdfbox.pdmodel.PDDocument,
    *      EmbeddedFile)
    */
   public EmbeddedFile(String fileName, String embeddedFileName, String description, boolean enableCompression) {
      this.fileName = fileName;
      // A null embedded name makes addEmbeddedFiles use the attached file's own name.
      this.embeddedFileName = embeddedFileName;
      this.description = description;
      this.enableCompression = enableCompression;
   }

   public String getFileName() {
      return fileName;
   }

   public String getEmbeddedFileName() {
      return embeddedFileName;
   }

   public String getDescription() {
      return description;
   }

   public boolean getEnableCompression() {
      return enableCompression;
   }
}
