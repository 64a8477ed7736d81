package com.solsadex.util.pdf;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.util.svg.BatikRenderer;

import jakarta.activation.MimetypesFileTypeMap;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.batik.anim.dom.SVGLocatableSupport;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.common.function.PDFunctionType2;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDSeparation;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGRect;

/**
 * Helper class to develop with the PDFBox API.
 */
public class PdfUtil {
   private static final LoggerIF LOGGER = Logger.getLogger(PdfUtil.class);

   // unit conversions
   private static final float POINTS_PER_INCH = 72;
   /**
    * This is 72 points per inch divided by 25.4 millimeters per inch.
    */
   private static final float POINTS_PER_MM = 2.8346457f;

   /**
    * Load a pdf File into a PDDocument.
    *
    * @param fileName pdf file to load
    * @return the loaded PDDocument
    * @see PDDocument
    */
   public static PDDocument loadDocument(String fileName) throws IOException {
      return PDDocument.load(new BufferedInputStream(new FileInputStream(new File(fileName))));
   }

   /**
    * Transcode a input Svg contained within an input SvgStream to an output PDF
    * stream
    * <li>auto fonts are disabled
    * <li>one pixel unit is one millimeter
    * <li>the width and height of the output are those of the bounding box
    *
    * @param svgStream the Svg Stream input
    * @param bbox      the bounding box to apply (size to apply)
    * @param pdfStream the PDF Stream output
    */
   public static void transcodeSvgToPdf(InputStream svgStream, Rectangle2D bbox, OutputStream pdfStream)
         throws TranscoderException {
      // create PDF transcoder with hint parameters
      Transcoder transcoder = new PDFTranscoder();
      transcoder.addTranscodingHint(PDFTranscoder.KEY_AUTO_FONTS, false);
      // One SVG user unit becomes one millimeter, which is why callers convert box values with
      // POINTS_PER_MM.
      transcoder.addTranscodingHint(PDFTranscoder.KEY_PIXEL_UNIT_TO_MILLIMETER, 1f);

      //
      // The transcoded document will have the same width and height as the AOI
      // the bounding box will be respected
      //
      transcoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, (float) bbox.getWidth());
      transcoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, (float) bbox.getHeight());
      // Width, height and area of interest all equal bbox, so the bbox fills the whole output page
      // at scale 1.
      transcoder.addTranscodingHint(PDFTranscoder.KEY_AOI, bbox);

      // inputs and output will be defined for the transcoder
      TranscoderInput transcoderInput = new TranscoderInput(svgStream);
      TranscoderOutput transcoderOutput = new TranscoderOutput(pdfStream);

      // do transcode
      transcoder.transcode(transcoderInput, transcoderOutput);
   }

   /**
    * Transcode a input Svg File to an output pdf File
    *
    * @param sourceSvg the Svg File source
    * @param targetPdf the pdf File to generate
    * @return the bounding box returned
    * @throws TranscoderException in case of any transcoder exception
    * @throws IOException         on exception while file I/O operations
    * @see PdfUtil#transcodeSvgToPdf(InputStream, Rectangle2D, OutputStream)
    */
   public static Rectangle2D transcodeSvgToPdf(File sourceSvg, File targetPdf) throws TranscoderException, IOException {
      // build GVT
      GVTBuilder builder = new GVTBuilder();
      UserAgentAdapter userAgent = new UserAgentAdapter();
      BridgeContext bridgeContext = new BridgeContext(userAgent);

      // loadDocument and build GVT
      BatikRenderer renderer = new BatikRenderer();
      Document document = renderer.getDocumentLoader().loadDocument(sourceSvg.toURI().toString());
      // The graphics tree must be built before getBBox, which computes the box from it through the
      // bridge context.
      GraphicsNode rootNode = builder.build(bridgeContext, document);
      rootNode.setRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_SPEED));

      // Extract bounding box of source SVG from document root element
      Element docElement = document.getDocumentElement();
      SVGRect rootBBox = SVGLocatableSupport.getBBox(docElement);

      // extract position, width and height
      double x = rootBBox.getX();
      double y = rootBBox.getY();
      double width = rootBBox.getWidth();
      double height = rootBBox.getHeight();
      // Box values are SVG user units, which the one pixel per millimeter hint makes millimeters.
      // The returned box mirrors y for the upward PDF axis: y 10 and height 30 become y -40,
      // spanning -40..-10.
      Rectangle2D.Double bbox = new Rectangle2D.Double(x, y, width, height);

      // transcode to PDF
      try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceSvg));
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetPdf))) {
         // The SVG is read again from disk here; the DOM loaded above only serves the bounding
         // box.
         transcodeSvgToPdf(bis, bbox, bos);
      }

      // return bounding box with the y axis inverted
      //
      return new Rectangle2D.Double(x, -(y + height), width, height);
   }

   /**
    * Add a list of embedded File to a pdf
    * <p>
    * The embedded files are always added at the end of the existing ones (if any)
    *
    * @param documentPdf   the main pdf document in which embedded files will be
    *                      added
    * @param embeddedFiles list of EmbeddedFile structure containing file names and
    *                      description (must not be null)
    * @throws IOException in case of any I/O exception
    * @see EmbeddedFile
    */
   public static void addEmbeddedFiles(final PDDocument documentPdf, List<EmbeddedFile> embeddedFiles)
         throws IOException {
      // retrieve or create document name dictionary
      PDDocumentNameDictionary names = documentPdf.getDocumentCatalog().getNames();
      if (names == null) {
         names = new PDDocumentNameDictionary(documentPdf.getDocumentCatalog());
      }

      // retrieve or create embedded root structure
      PDEmbeddedFilesNameTreeNode efTree = names.getEmbeddedFiles();
      if (efTree == null) {
         efTree = new PDEmbeddedFilesNameTreeNode();
      }

      // retrieve embedded files list from embedded root structure
      Map<String, PDComplexFileSpecification> namesMap = new HashMap<>();
      // Existing entries are copied into a fresh map so earlier attachments survive setNames below
      // and their keys are skipped when numbering.
      Map<String, PDComplexFileSpecification> namesMapTemp = efTree.getNames();
      if (namesMapTemp != null && !namesMapTemp.isEmpty())
         namesMapTemp.entrySet().forEach(entry -> namesMap.put(entry.getKey(), entry.getValue()));

      //
      // use internal map to store key and buffered inputstream of file name and
      // prevent to reopen them
      // Note that they will be opened only once
      //
      Map<String, BufferedInputStream> embeddedInputStreamsMap = new HashMap<>();
      try {
         // Each file gets a newly generated key, so no existing entry is overwritten. An empty
         // list still rewrites the tree with the existing entries.
         for (EmbeddedFile embeddedFile : embeddedFiles) {
            // get new embedded file name
            String name = getNewEmbeddedFileName(namesMap);

            // attached file as an external file
            File attachedFile = new File(embeddedFile.getFileName());

            // read the attached file
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(attachedFile))) {
               // set buffered inputstream and store it in internal map
               embeddedInputStreamsMap.put(name, bis);

               // fill embedded file specification
               PDComplexFileSpecification fs = new PDComplexFileSpecification();
               // A null embedded name falls back to the attached file's own name, without its
               // directory.
               fs.setFile(embeddedFile.getEmbeddedFileName() == null ? attachedFile.getName()
                     : embeddedFile.getEmbeddedFileName());

               // The PDEmbeddedFile constructor copies the stream's bytes into the document, so
               // closing bis at the end of this block leaves the attachment intact.
               PDEmbeddedFile ef = new PDEmbeddedFile(documentPdf, bis);

               // The MIME type is looked up by file name extension; unknown extensions map to
               // application/octet-stream.
               ef.setSubtype(new MimetypesFileTypeMap().getContentType(attachedFile));

               // set modified date
               Calendar cal = Calendar.getInstance();
               cal.setTime(new Date(attachedFile.lastModified()));
               ef.setModDate(cal);

               // set size
               ef.setSize((int) attachedFile.length());
               fs.setEmbeddedFile(ef);
               fs.getCOSObject().setItem("Desc", new COSString(embeddedFile.getDescription()));

               namesMap.put(name, fs);
            }
         }
         // store embedded files into names map
         efTree.setNames(namesMap);
         // The root of a name tree must carry no Limits entry under the PDF rules, so any set on
         // the root is removed.
         efTree.getCOSObject().removeItem(COSName.LIMITS);

         // store embedded files into names document dictionary
         names.setEmbeddedFiles(efTree);
         // This is set back on the catalog so dictionaries created above become part of the
         // document.
         documentPdf.getDocumentCatalog().setNames(names);

      } finally {
         // release all buffered inputstreams
         for (BufferedInputStream bis : embeddedInputStreamsMap.values())
            if (bis != null) {
               // Each stream was already closed by its try block; closing a BufferedInputStream
               // again has no effect.
               bis.close();
            }
      }
   }

   /**
    * Add one embedded File to a pdf
    * <p>
    * The embedded file is always added at the end of the existing ones (if any)
    *
    * @param documentPdf  the main pdf document in which embedded files will be
    *                     added
    * @param embeddedFile structure containing file name and description (nothing
    *                     is done if null)
    * @throws IOException in case of any I/O exception
    * @see EmbeddedFile
    */
   public static void addEmbeddedFile(final PDDocument documentPdf, EmbeddedFile embeddedFile) throws IOException {
      // A null file leaves the document unchanged.
      if (embeddedFile == null)
         return;

      List<EmbeddedFile> embeddedFiles = new ArrayList<EmbeddedFile>();
      embeddedFiles.add(embeddedFile);
      addEmbeddedFiles(documentPdf, embeddedFiles);
   }

   /**
    * Save the pdf document to a file
    *
    * @param documentPdf the main pdf document
    * @param fileName    the file output name
    * @throws IOException in case of any I/O exception
    */
   public static void saveDocument(PDDocument documentPdf, String fileName) throws IOException {
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(fileName)));

      documentPdf.save(bos);
   }

   /**
    * Save the pdf document to a temp file
    *
    * @param documentPdf the main pdf document
    * @return the file output name
    * @throws IOException in case of any I/O exception
    */
   public static String saveDocument(PDDocument documentPdf) throws IOException {
      File tmpFile = File.createTempFile("resultPdf", ".pdf");
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
      documentPdf.save(bos);
      return tmpFile.getCanonicalPath();
   }

   /**
    * Add embedded file to PDF documentPdf in file and save it in his pdf new
    * location
    * <p>
    * The embedded files are always added at the end of the existing ones (if any)
    *
    * @param inputPDFFileName  the source pdf document file in which embedded
    *                          files will be added
    * @param outputPDFFileName the result pdf file that will be written
    * @param embeddedFiles     list of EmbeddedFile structure containing file names
    *                          and description (must not be null)
    * @throws IOException in case of any I/O exception
    * @see PdfUtil#addEmbeddedFiles(PDDocument, List)
    */
   public static void addEmbeddedFiles(String inputPDFFileName, String outputPDFFileName,
         List<EmbeddedFile> embeddedFiles) throws IOException {
      // read document file from file system and load it
      try (PDDocument documentPdf = loadDocument(inputPDFFileName)) {
         // add all embedded files
         addEmbeddedFiles(documentPdf, embeddedFiles);

         // save
         saveDocument(documentPdf, outputPDFFileName);
      }
   }

   ///////////////////// PRIVATE SECTION////////////////////////

   private static String getNewEmbeddedFileName(Map<String, PDComplexFileSpecification> namesMap) {
      // Numbering starts just above the current entry count and climbs past taken keys. With
      // suffixes 1 and 3 present, size 2 tries 3, finds it taken, and returns 4.
      String baseName = "RCSDM Embedded File ";
      int count = namesMap.isEmpty() ? 0 : namesMap.size();
      String name;
      do {
         count++;
         name = baseName + count;
      } while (namesMap.containsKey(name));
      return name;
   }

   private static PDOptionalContentGroup appendDocumentAsLayer(PDDocument containerDocument, PDPage page,
         PDDocument document, AffineTransform transform, String layerName) throws IOException {
      LayerUtility layerUtility = new LayerUtility(containerDocument);
      // Only the first page of document is imported.
      PDFormXObject formObject = layerUtility.importPageAsForm(document, 0);

      return layerUtility.appendFormAsLayer(page, formObject, transform, layerName);
   }

   /**
    * Create a PDFDocumentWithBox class from SVG File by transcoding into PDF image
    *
    * @param fileSVG the source svg file to transcode to PDF
    * @return the PDF file in PDFDocumentWithBox
    * @throws TranscoderException on any transcoding error
    * @throws IOException         if there's a problem with an I/O operation
    * @see PDFDocumentWithBox
    */
   private static PDFDocumentWithBox createPDDocumentWithBox(File fileSVG) throws TranscoderException, IOException {
      // create intermediate temp file
      File fileSVGToPDF = File.createTempFile("resultSvgToPdf", ".pdf");
      // The temp file holds the transcoded page, and the box comes back in millimeters with y
      // inverted.
      Rectangle2D box = transcodeSvgToPdf(fileSVG, fileSVGToPDF);

      // create output pdf document with bounding box
      return new PDFDocumentWithBox(fileSVGToPDF, box);
   }

   /**
    * Set colors of the documentWithBox by replacing, on all pages, each RGB
    * stroke color matching a given color with the matching PDF Separation color
    *
    * @param documentWithBox the source PDF document to be modified
    * @param colors          map of colors keyed by the separation color name
    * @return the new modified PDF wrapped in a PDFDocumentWithBox across a temp
    *         file
    * @throws IOException if there's a problem with an I/O operation
    * @see PdfUtil.PDFDocumentWithBox
    */
   private static PDFDocumentWithBox setColors(PDFDocumentWithBox documentWithBox, Map<String, Color> colors)
         throws IOException {
      // create temporary file on-the-fly for the modified colored file
      File fileModColorPDF = File.createTempFile("modColorPdf", ".pdf");

      // store the map of separation keyed at RGB color value
      Map<Color, PDSeparation> mapOfSeparations = new HashMap<>();
      // The source PDF is only read; the result goes to a new temp file, so the input wrapper
      // still points to the uncolored version.
      try (PDDocument document = PDDocument.load(documentWithBox.getPDFFile())) {
         // fill the map of separation
         for (Map.Entry<String, Color> entry : colors.entrySet()) {
            String colorName = entry.getKey();
            Color color = entry.getValue();
            PDSeparation separation = new PDSeparation();
            separation.setColorantName(colorName);
            separation.setAlternateColorSpace(PDDeviceRGB.INSTANCE);

            // This is a Type 2 function mapping tint t in [0,1] linearly (N = 1) from white C0 to
            // the spot color's RGB C1. For red (1,0,0), t = 0.5 gives (1, 0.5, 0.5), and the tint
            // 1 written into the content stream gives the exact color.
            COSDictionary fdict = new COSDictionary();
            fdict.setInt(COSName.FUNCTION_TYPE, 2);
            COSArray domain = new COSArray();
            domain.add(COSInteger.get(0));
            domain.add(COSInteger.get(1));
            COSArray c0 = new COSArray();
            c0.add(COSFloat.get("1.0"));
            c0.add(COSFloat.get("1.0"));
            c0.add(COSFloat.get("1.0"));
            COSArray c1 = new COSArray();
            //
            // retrieve the rgb components from the designated color
            float[] colorComponents = color.getRGBComponents(null);
            // getRGBComponents returns four values, the last being alpha; only red, green and blue
            // go into C1.
            c1.add(new COSFloat(colorComponents[0]));
            c1.add(new COSFloat(colorComponents[1]));
            c1.add(new COSFloat(colorComponents[2]));
            fdict.setItem(COSName.DOMAIN, domain);
            fdict.setItem(COSName.C0, c0);
            fdict.setItem(COSName.C1, c1);
            fdict.setInt(COSName.N, 1);

            PDFunctionType2 function = new PDFunctionType2(fdict);
            separation.setTintTransform(function);

            // The map is keyed by RGB value, so two spot color names with the same RGB leave only
            // one separation here.
            mapOfSeparations.put(color, separation);
         }

         for (PDPage page : document.getPages()) {

            // store in a local map to retrieve separation into map according to the RGB key
            Map<Color, COSName> mapOfColors = new HashMap<>();
            PDResources pageResources = page.getResources();

            mapOfSeparations.entrySet().forEach(entry -> {
               Color color = entry.getKey();
               PDSeparation separation = entry.getValue();
               // Each page registers every separation in its own resources; the returned resource
               // name is what CS must reference on that page.
               COSName separationName = pageResources.add(separation);

               mapOfColors.put(color, separationName);
            });

            PDFStreamParser parser = new PDFStreamParser(page);
            parser.parse();
            List<Object> tokens = parser.getTokens();
            //
            // to modify and stored the new tokens into the stream, utility class
            // ContentStreamWriter
            // is used
            // (has all commands and parameters as tokens)
            // In fact this means :
            // - analyze tokens and pick the ones that have RG command
            // - retrieve the 3 RGB color components traversing the at -3, -2 and -1 the
            // list
            // - replace RG tokens by CS and SCN tokens after the 3 RGB component
            //
            List<Object> newTokens = new ArrayList<>();
            // Every token is copied into newTokens first. A sequential stream runs one token
            // through the whole chain before the next, so when an RG passes the filters it is the
            // last entry of newTokens and the steps below act on its tail.
            tokens.stream().map(token -> {
               newTokens.add(token);
               return token;
            }) // keep all tokens in new stream
            .filter(Operator.class::isInstance).map(Operator.class::cast)
            .filter(op -> "RG".equals(op.getName())) // keep only operator RG
            .mapToInt(_item -> {
               // With RG last at size-1, its three operands sit at size-2 (blue), size-3 (green)
               // and size-4 (red). For "0 0 1 RG", the blue 1 is at size-2.
               return newTokens.size() - 2; // find the blue component index
            }) // looking in the list to the 3 color indexes
            .mapToObj(indexOfBlueComp -> { // traverse backward
               int indexOfGreenComp = indexOfBlueComp - 1;
               int indexOfRedComp = indexOfGreenComp - 1;

               // The operands must be numbers in 0..1 for the float Color constructor, which
               // rounds each to 8 bits (0.5 becomes 128), so matching against the decoded spot
               // colors is on 8-bit values. An RG whose color has no separation is dropped by the
               // null filter and stays as written.
               Object blueCompObj = newTokens.get(indexOfBlueComp);
               Object greenCompObj = newTokens.get(indexOfGreenComp);
               Object redCompObj = newTokens.get(indexOfRedComp);

               // built the RGB color to search into the map
               return new Color(((COSNumber) redCompObj).floatValue(), ((COSNumber) greenCompObj).floatValue(),
                     ((COSNumber) blueCompObj).floatValue());
            }).map(mapOfColors::get).filter(Objects::nonNull).map(separationName -> {
               // remove the last four tokens : the RG operator and its 3 RGB components
               newTokens.remove(newTokens.size() - 1);
               newTokens.remove(newTokens.size() - 1);
               newTokens.remove(newTokens.size() - 1);
               newTokens.remove(newTokens.size() - 1);

               // add the separation in the new token list
               newTokens.add(separationName);
               // After this step and the two below, "1 0 0 RG" reads "/name CS 1 SCN": the stroke
               // color space becomes the separation, at full tint.
               return separationName;
            }).map(_item -> {
               // add CS command
               newTokens.add(Operator.getOperator("CS"));
               return _item;
            }).map(_item -> {
               // add tint value parameter
               newTokens.add(COSInteger.get(1L));
               return _item;
            }).forEachOrdered(_item -> {
               // add SCN command
               newTokens.add(Operator.getOperator("SCN"));
            });

            PDStream newContents = new PDStream(document);

            try (OutputStream out = newContents.createOutputStream()) {
               ContentStreamWriter writer = new ContentStreamWriter(out);
               writer.writeTokens(newTokens);
            }
            // The rewritten tokens replace all previous content streams of the page with this
            // single one. Only RG stroke colors are converted; every other operator is written
            // unchanged.
            page.setContents(newContents);
         }

         // Geometry is untouched, so the returned wrapper reuses the source box.
         document.save(fileModColorPDF);
      }

      // create new PDFDocumentWithBox
      return new PDFDocumentWithBox(fileModColorPDF, documentWithBox.getBox());
   }

   /**
    * The simple box class that stores the PDF file and the associated bounding
    * box. This is must specified that the PDF file <b>stores a File and having the
    * <u>same size</u> as the bounding box</b><br>
    *
    * @see Rectangle2D
    */
   public static class PDFDocumentWithBox {
      /**
       * This is an immutable pair. Within this class the box always comes from transcodeSvgToPdf,
       * in millimeters with y inverted.
       */
      private final File filePDF;
      private final Rectangle2D box;

      /**
       * Create a PDFDocumentWithBox class with the PDF file and its bounding box
       *
       * @param filePDF the associated PDF file
       * @param box     the bounding box associated to the PDF file with the same
       *                size
       */
      public PDFDocumentWithBox(File filePDF, Rectangle2D box) {
         this.filePDF = filePDF;
         this.box = box;
      }

      /**
       * The PDF File associated
       *
       * @return the PDF File
       */
      public File getPDFFile() {
         return filePDF;
      }

      /**
       * The bounding box associated
       *
       * @return the bounding box
       */
      public Rectangle2D getBox() {
         return box;
      }
   }

   /**
    * Resolution in DPI class in width for x axe and in height for y axe
    */
   public static class ResolutionInDPI {
      /**
       * Both values divide pixel counts in appendImageAsLayer, so zero yields an infinite page
       * size.
       */
      private final float widthDPI;
      private final float heightDPI;

      /**
       * Create resolution
       *
       * @param widthDPI  resolution along width/x axe in DPI (image processing)
       * @param heightDPI resolution along height/y axe in DPI (image processing)
       */
      public ResolutionInDPI(float widthDPI, float heightDPI) {
         this.widthDPI = widthDPI;
         this.heightDPI = heightDPI;
      }

      public float getWidthDPI() {
         return widthDPI;
      }

      public float getHeightDPI() {
         return heightDPI;
      }
   }

   /**
    * Append a simple raw image defined as an image buffer to the pdf document by
    * drawing it on a temporary article which is then drawn into the PDF main
    * Document.
    * <p>
    * Mechanisms leading to layer transmission are similar to the other appendXXX
    * methods
    *
    * @param documentPdf the main pdf document in which the image will be drawn
    * @param page        PDF page where the image will be added
    * @param image       Image to append
    * @param resolution  the resolution in DPI used into the image buffer
    * @param transform   coordinates transformation in the pdf document
    * @param layerName   the layer name
    * @throws IOException in case of any I/O exception
    * @see #appendDocumentAsLayer(PDDocument, PDPage, PDDocument, AffineTransform,
    *      String)
    */
   public static PDOptionalContentGroup appendImageAsLayer(PDDocument documentPdf, PDPage page, BufferedImage image,
         ResolutionInDPI resolution, AffineTransform transform, String layerName) throws IOException {
      // create raw image into PDFBox class
      PDImageXObject xImage = LosslessFactory.createFromImage(documentPdf, image);

      // create arbitrary artwork document and draw the raw image on it
      PDDocument documentImage = new PDDocument();

      // calculate width and height from pixel/dpi
      Float width = image.getWidth() * POINTS_PER_INCH / resolution.getWidthDPI();
      // Pixels over DPI gives inches, times 72 gives points: 600 px at 300 DPI is 144 pt, so the
      // image keeps its physical size. A zero DPI gives an infinite size.
      Float height = image.getHeight() * POINTS_PER_INCH / resolution.getHeightDPI();
      PDPage imagePage = new PDPage(new PDRectangle(width, height));

      documentImage.addPage(imagePage);
      try (PDPageContentStream contents = new PDPageContentStream(documentImage, imagePage,
            PDPageContentStream.AppendMode.APPEND, true)) {
         // The image is drawn at full page size so the imported form has exactly the image's
         // bounds.
         contents.drawImage(xImage, 0, 0, width, height);
      }

      // import into the target pdf as form
      LayerUtility layerUtility = new LayerUtility(documentPdf);
      // Page 0 of the artwork document becomes a form; transform then places it on the target
      // page.
      PDFormXObject artWorkForm = layerUtility.importPageAsForm(documentImage, 0);

      return layerUtility.appendFormAsLayer(page, artWorkForm, transform, layerName);
   }

   /**
    * Append a Svg file as a vector layer to the pdf document
    * <p>
    * Mechanisms leading to layer transmission are similar to the other appendXXX
    * methods
    *
    * @param documentPdf the main pdf document in which the image will be drawn
    * @param page        PDF page where the image will be added
    * @param svgFile     the input Svg file to transcode
    * @param layerName   the layer name
    * @throws TranscoderException on any transcoding error
    * @throws IOException         in case of any I/O exception
    * @see #appendDocumentAsLayer(PDDocument, PDPage, PDDocument, AffineTransform,
    *      String)
    */
   public static PDOptionalContentGroup appendSvgAsLayer(PDDocument documentPdf, PDPage page, File svgFile,
         String layerName) throws IOException, TranscoderException {
      // create output pdf document with bounding box
      PDFDocumentWithBox documentWithBox = createPDDocumentWithBox(svgFile);

      // we can load into a PDFBox structure and attach a name for the layer
      try (PDDocument documentSVG = PDDocument.load(documentWithBox.getPDFFile())) {
         LayerUtility layerUtility = new LayerUtility(documentPdf);
         PDFormXObject svgForm = layerUtility.importPageAsForm(documentSVG, 0);

         // With the identity transform, the form keeps its own origin, and no spot color
         // conversion is applied on this path.
         return layerUtility.appendFormAsLayer(page, svgForm, new AffineTransform(), layerName);
      }
   }

   /**
    * Retrieve the map keyed by the color name and the value is the RGB Color<br>
    * The spot colors are the {@code spot-color} elements of the spot color
    * namespace found in the Svg File. Each {@code spot-color} must have a
    * {@code name} and an {@code rgb} attribute (in a form accepted by
    * {@link Color#decode(String)}).<br>
    *
    * @param fileSVG the Svg file to analyze
    * @return the map of color (key is the color name)
    * @throws NumberFormatException if the input Svg File contains at least a
    *                               spot color with an rgb value that cannot be
    *                               decoded
    * @throws IOException           if there's a problem with an I/O operation
    */
   private static Map<String, Color> getSpotColors(File fileSVG) throws IOException {
      //
      // into the Svg file is the spot color defined as :
      //
      // <spot-color-list>
      // <spot-color name="..." rgb="..."></spot-color>
      // </spot-color-list>
      //
      Map<String, Color> listOfSpotColors = new HashMap<>();

      // loadDocument and analyze the Svg File from root element
      BatikRenderer renderer = new BatikRenderer();
      Document document = renderer.getDocumentLoader().loadDocument(fileSVG.toURI().toString());
      Element docElement = document.getDocumentElement();

      // we retrieve the RCSDM svg lib namespace to target the spot color
      NodeList listeOfSpotColorNodes = docElement
            .getElementsByTagNameNS("http://www.solsadex.com/2006/svg", "spot-color");
      // This matches spot-color elements of the namespace at any depth, not only inside a list
      // element.
      for (int idx = 0; idx < listeOfSpotColorNodes.getLength(); idx++) {
         //
         // we retrieve now the spot color name and the rgb value to build the color
         // and store to into their java representative
         //
         Node spotColorNode = listeOfSpotColorNodes.item(idx);
         NamedNodeMap attributes = spotColorNode.getAttributes();
         // A spot-color without a name or rgb attribute gets null from getNamedItem and throws
         // NullPointerException here.
         String colorNameValue = attributes.getNamedItem("name").getNodeValue();
         String colorRGBDashStringValue = attributes.getNamedItem("rgb").getNodeValue();
         // Color.decode takes decimal, octal or hex forms such as #RRGGBB. A repeated name keeps
         // the last decoded color.
         listOfSpotColors.put(colorNameValue, Color.decode(colorRGBDashStringValue));
      }
      return listOfSpotColors;
   }

   /**
    * Build a PDF with raw Svg files. Each Svg file is transcoded to PDF through
    * intermediate temp files and appended as a layer on a single page.
    *
    * @param filePDFPath        the output file path
    * @param layersOfSVGFiles   the map of svg file indexed by the layer name
    * @throws TranscoderException on any transcoding operation
    * @throws IOException         if there's a problem with an I/O operation
    */
   public static void buildPDFWithSVG(String filePDFPath, Map<String, File> layersOfSVGFiles) throws TranscoderException, IOException {
      Double xMin = Double.MAX_VALUE;
      // Starting at -MAX_VALUE, not Double.MIN_VALUE (which is positive), lets the first box
      // always set both extremes.
      Double xMax = -Double.MAX_VALUE;
      Double yMin = Double.MAX_VALUE;
      Double yMax = -Double.MAX_VALUE;
      Double wMax, hMax;
      // Null or empty input returns before any file is written.
      if (layersOfSVGFiles == null || layersOfSVGFiles.isEmpty()) {
         LOGGER.warn("buildPDFWithSVG : layersOfSVGFiles supplied is void, nothing done");
         return;
      }

      //
      // we build the map of PDF document keyed by layer name and
      // with associated bounding box
      // We calculate also the overall pdf page
      //
      Map<String, PDFDocumentWithBox> layersOfPDFDocumentWithBox = new HashMap<>();
      for (Map.Entry<String, File> entry : layersOfSVGFiles.entrySet()) {
         String layerName = entry.getKey();
         File fileSVG = entry.getValue();

         // transcode to PDF, an intermediate temp file is used here
         PDFDocumentWithBox documentWithBox = createPDDocumentWithBox(fileSVG);
         // This is kept unchanged when the SVG declares no spot colors, skipping the color
         // rewrite.
         PDFDocumentWithBox modDocumentWithBox = documentWithBox;
         //
         // we set colors
         //
         Map<String, Color> spotColors = getSpotColors(fileSVG);
         if (!spotColors.isEmpty())
            modDocumentWithBox = setColors(documentWithBox, spotColors);

         layersOfPDFDocumentWithBox.put(layerName, modDocumentWithBox);

         //
         // compute the overall pdf box
         //
         Rectangle2D box = modDocumentWithBox.getBox();
         // Boxes are in millimeters with y already inverted, so the union covers every layer in
         // PDF orientation.
         xMin = Math.min(xMin, box.getMinX());
         yMin = Math.min(yMin, box.getMinY());
         xMax = Math.max(xMax, box.getMaxX());
         yMax = Math.max(yMax, box.getMaxY());
      }
      wMax = xMax - xMin;
      // Union size: boxes spanning x -5..95 and 10..110 give a width of 115 mm.
      hMax = yMax - yMin;

      try (PDDocument resultDocument = new PDDocument()) {

         //
         // we create the page that will store all layers with their vector arts.
         //
         // Mechanisms leading to layer transmission are similar to the other appendXXX
         // methods
         //
         double pageXMarginInMM = 20;
         double pageYMarginInMM = 20;
         // A 20 mm margin goes on each side: 115 mm grows to 155 mm, about 439.37 pt.
         double pageWidthInMM = wMax + 2 * pageXMarginInMM;
         double pageHeightInMM = hMax + 2 * pageYMarginInMM;
         double width = pageWidthInMM * POINTS_PER_MM;
         double height = pageHeightInMM * POINTS_PER_MM;

         PDPage page = new PDPage(new PDRectangle((float) width, (float) height));
         resultDocument.addPage(page);

         //
         // draw all SVG layers onto the single pdf page created
         //
         for (Map.Entry<String, PDFDocumentWithBox> entry : layersOfPDFDocumentWithBox.entrySet()) {
            // Layers are appended in this HashMap's iteration order, which is not tied to the
            // input map's order; each later layer draws over the earlier ones.
            String layerName = entry.getKey();
            PDFDocumentWithBox documentWithBox = entry.getValue();
            Rectangle2D box = documentWithBox.getBox();

            //
            // append the document corresponding of the layer as a layer for the page
            //
            try (PDDocument layerDocument = PDDocument.load(documentWithBox.getPDFFile())) {
               // create the object transform that will modify the bbox translation by adding a
               // margin of 20 mm
               //
               // the translation adds +20 mm for x and y and substracts the current bbox min
               // values. In doing so, the
               // origin of all boxes are set to a 20mm margin from the page origin
               //
               double tx = (box.getMinX() - xMin + pageXMarginInMM) * POINTS_PER_MM;
               // Each layer is shifted relative to the union's corner plus the margin: a box at x
               // 10 with xMin -5 lands at 35 mm, about 99.21 pt.
               double ty = (box.getMinY() - yMin + pageYMarginInMM) * POINTS_PER_MM;
               AffineTransform affineTransform = AffineTransform.getTranslateInstance(tx, ty);

               appendDocumentAsLayer(resultDocument, page, layerDocument, affineTransform, layerName);
            }
         }

         // save the resulting pdf document into pathName
         resultDocument.save(filePDFPath);
      }
   }

   /**
    * A PdfUtil Constructor
    */
   private PdfUtil() {
      // utility class - only static methods
   }
}
