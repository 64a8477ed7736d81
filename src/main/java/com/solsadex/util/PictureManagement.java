/*
 * Loads, caches and shrinks pictures kept under one picture directory, each found by a key name
 * and a PictureUse size class. getImage is the hub: it builds a cache key, drops entries whose
 * FULL original is gone or whose timestamp changed, and calls the private loadImage. That method
 * either scales the original into a PNG under a subdirectory named after the use, or reads that
 * PNG if it is current. Static helpers sniff formats, read sizes from metadata, subsample
 * oversized files, parse SVG, build Jasper renderables and file pickers, and export Base64. The
 * cache map and noPicture flag belong to each instance; the SVG factory and 3D use are static.
 */
package com.solsadex.util;

import com.solsadex.basic.file.FileUtil;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.ImageRetriever;
import com.solsadex.basic.misc.PictureCacheStorage;
import com.solsadex.basic.misc.PictureUse;
import com.solsadex.basic.xml.XmlUtil;
import com.solsadex.util.swing.JFileChooserImageAccessory;
import com.jogamp.opengl.util.texture.ImageType;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.type.ImageTypeEnum;
import net.sf.jasperreports.engine.type.OnErrorTypeEnum;
import net.sf.jasperreports.renderers.Renderable;
import net.sf.jasperreports.renderers.util.RendererUtil;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;
import org.xml.sax.SAXException;

/**
 * The three instance fields are all transient, so serializing an instance writes none of its
 * cache, directory or suppression state.
 */
public class PictureManagement implements PictureManagementIF, Serializable
{
	/**
	 * LOGGER<br>
	 */
	private static final transient LoggerIF LOGGER = Logger.getLogger(PictureManagement.class);

	/** Les extensions autorisees */
	public static final List<String> EXTENSION_LIST;
	static
	{
		// Lower-case extensions without dots; the picker factories pass them, through EXTENSIONS,
		// to ExampleFileFilter.
		EXTENSION_LIST = Collections.unmodifiableList(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));
	}

	/**
	 * Must stay after the static block: static initializers run in textual order, and
	 * EXTENSION_LIST would still be null if this array were built first.
	 */
	private final static String EXTENSIONS[] = EXTENSION_LIST.toArray(new String[0]);

	/**
	 * Created on the first SVG load by loadSVGImage and then reused by every instance, since it is
	 * static.
	 */
	private static transient SAXSVGDocumentFactory docBuilderFactorySVG;

	private final static String IMG_FORMAT = "png";
	/**
	 * Reduced images for non-FULL uses are always written as PNG, and getImageFile appends this
	 * extension to their key names.
	 */
	private final static String IMG_EXT = "." + IMG_FORMAT;

	// pour l'import la taille maxi d'un cote ne doit pas depasser
	// la limite d'une texture 3D
	private static final int MAX_PIX_SIZE = 4000;

	/**
	 * Nom de la propriété pour avoir le dernier chemin affiché dans la boite de dialogue de fichiers
	 */
	public final static String CURRENT_DIR_ATTRIBUTE_NAME = "PictureManagementDialog.CURRENT_DIR";

	/**
	 * Appended to the full file name rather than replacing its extension, so "a.jpg" gets the
	 * preview "a.jpg_PREVIEW" beside it.
	 */
	private final static String PREVIEW_POST_NAME = "_PREVIEW";

	/**
	 * les images du depot
	 */
	private final transient Map<String, PictureCacheStorage> storedImages;

	/**
	 * Set only by suppressPicture and never cleared here; while true, getImage and
	 * getImageRetriever return null for any name.
	 */
	private transient boolean noPicture;

	/**
	 * Le repertoire jusqu'aux images
	 */
	private final transient String pictureDirectory;

	/**
	 * Static, so one value is shared by every instance; null means no reduced use was chosen for
	 * the 3D design.
	 */
	private static PictureUse design3DPictureUse;

	/**
	 * @param image
	 * @return Null si l'objet n'est pas une image Image.
	 */
	private static Image toImage(final Object image)
	{
		// Only ImageIcon is unwrapped, so an SVG document, a name string or any other value yields
		// null from the typed getters below.
		if (image instanceof ImageIcon)
		{
			return ((ImageIcon) image).getImage();
		}
		return null;
	}

	/**
	 * @param image
	 * @return Null si l'objet n'est pas une ImageIcon.
	 */
	private static ImageIcon toImageIcon(final Object image)
	{
		// transformImage and canUseSpecificImage rely on the null result to skip scaling for
		// anything that is not a raster icon.
		if (image instanceof ImageIcon)
		{
			return (ImageIcon) image;
		}
		return null;
	}

	/**
	 * @param image
	 * @return True si l'object est une image
	 */
	public static boolean isImage(final Object image)
	{
		// Any DOM Document counts, which covers the SVGDocument returned by loadSVGImage.
		if (image instanceof Document)
		{
			// SVG
			return true;
		}
		if (image instanceof ImageIcon)
		{
			// A negative icon height marks an image whose size is unknown, which is treated as not
			// an image.
			return ((ImageIcon) image).getIconHeight() >= 0;
		}
		return false;
	}

	/**
	 * Limit an MAX_PIX_SIZE image
	 *
	 * @param imageFile
	 * @return imageFile if the image is inside the limite or a new limited pixel image.
	 */
	public static File returnSizeLimitedFile(final File imageFile)
	{
		// Any failure, including an unreadable header or a failed subsample write, is logged and
		// the original file is returned unchanged.
		try {
		// using metadata read get image size
		final Dimension size = getImageFileSizeNoLoading(imageFile);
		// A null size means no ImageIO reader accepted the file (an SVG, for instance), so such
		// files pass through untouched for loadImage to handle.
		if (size == null || size.width <= MAX_PIX_SIZE && size.height <= MAX_PIX_SIZE) {
			return imageFile;
		}

		// apply a subsample according to size
		final int w = (size.width + MAX_PIX_SIZE - 1) / MAX_PIX_SIZE;
		final int h = (size.height + MAX_PIX_SIZE - 1) / MAX_PIX_SIZE;
		// One factor for both axes keeps the aspect ratio: with 3, the 9000x3000 example becomes a
		// 3000x1000 temporary PNG.
		final int use = Math.max(w, h);
		return javaStreamSubsample(imageFile, use, use, new Rectangle(0, 0, size.width, size.height));
		} catch (final Exception e) {
			LOGGER.error("Failed to get the size limited file", e);
		return imageFile;
	}
	}

	public void setPreviewPicture(final String imageName, final File picturePreviewImageFile) throws IOException {
		// The preview is tied to the FULL original's path, not to a reduced file, because
		// loadImageIcon looks for it next to the file it loads.
		final File imageFile = getImageFile(getPictureDirectory(), imageName, PictureUse.FULL);
		final File imagePreviewFile = PictureManagement.getPreviewPictureFile(imageFile);
		if (FileUtil.hasReadableContents(picturePreviewImageFile)) {
			FileUtil.copyFile(picturePreviewImageFile, imagePreviewFile);
			// Evicting the name forces the next getImage to reload, and removeFromCache also
			// deletes the reduced files so they are rebuilt from the new preview.
			removeFromCache(imageName);
		}
	}

	/**
	 * Builds the same name that loadImageIcon computes inline; the two must agree for
	 * setPreviewPicture to take effect.
	 */
	public static File getPreviewPictureFile(final File imageFile) {
		final File parent = imageFile.getParentFile();
		final String name = imageFile.getName();
		return new File(parent, name + PictureManagement.PREVIEW_POST_NAME);

	}

	/**
	 * Loads the raster file (or its preview file when readable) as an {@link ImageIcon} with name <code>imageName</code>.
	 *
	 * @param imageName
	 * @param imageFile
	 * @return An image that's an instance of <code>javax.swing.ImageIcon</code>
	 * @throws IOException
	 * @see ImageIO
	 */
	private static ImageIcon loadImageIcon(final String imageName, final File imageFile) throws IOException {
		ImageIcon imageIcon;
		File imageFileToLoad = imageFile;

		final File parent = imageFile.getParentFile();
		final String name = imageFile.getName();
		final File previewImageFile = new File(parent, name + PictureManagement.PREVIEW_POST_NAME);

		// A readable preview always wins over the file itself, so every load of this name shows
		// the preview once one is set.
		if (previewImageFile.canRead()) {
			imageFileToLoad = previewImageFile;
		}

		// ImageIO.read returns null when no registered reader recognises the file, which is how
		// loadImage knows to try SVG next.
		final BufferedImage bufferedImage = ImageIO.read(imageFileToLoad);

		if (bufferedImage == null) {
			imageIcon = null;
		} else {
			final ImageIcon imageIconFromSwing = new ImageIcon(bufferedImage, imageName);

			final int status = imageIconFromSwing.getImageLoadStatus();
			// The icon is returned only once its load status is COMPLETE; any other status yields
			// null just as an unreadable file does.
			if (status == MediaTracker.COMPLETE) {
				LOGGER.debug(String.format("%s loaded (ImageIcon)", imageFileToLoad.getAbsolutePath()));
				imageIcon = imageIconFromSwing;
			} else {
				imageIcon = null;
			}
		}
		return imageIcon;
	}

	/**
	 * @param imageFile
	 * @return Load an image Warn: return null if the file is not an image
	 */
	public static ImageIcon loadImageOnly(final String name, final File imageFile)
	{
		ImageIcon imageIcon = null;
		// Unlike loadImage, an empty file and a read error both end in a logged null, so callers
		// need not handle IOException.
		if (FileUtil.isEmpty(imageFile))
		{
			LOGGER.warn(String.format("loadImage : %s [%s] is empty!", name, imageFile.getAbsolutePath()));
		}
		else
		{
			try
			{
				imageIcon = loadImageIcon(name, imageFile);
			} catch (final IOException ex)
			{
				LOGGER.error(String.format("loadImage : %s loading error (ImageIcon)", imageFile), ex);
			}
		}
		return imageIcon;
	}

	public static Object loadImage(final String name, final File imageFile) throws IOException
	{
		// Results: an ImageIcon for raster files, an SVGDocument for SVG, the name string itself
		// for an empty file, and null for a missing or unsupported file.
		if (imageFile.exists())
		{

			if (FileUtil.isEmpty(imageFile))
			{
				LOGGER.warn(String.format("%s [%s] is empty!", name, imageFile.getAbsolutePath()));
				// Callers receive a String here, which isImage reports as not an image and toImage
				// turns into null.
				return name;
			}
			else
			{
				// Oversized rasters are swapped for a subsampled temporary PNG before decoding;
				// files no reader recognises keep their own path so the SVG check reads the real
				// content.
				File file = PictureManagement.returnSizeLimitedFile(imageFile);

				ImageIcon imageIcon = loadImageIcon(name, file);

				if (imageIcon != null)
				{
					return imageIcon;
				}

				// Only reached when no raster reader decoded the file, so raster formats never pay
				// for an XML parse.
				if ("svg".equals(getXmlFileFormat(file)))
				{
					try
					{
						return loadSVGImage(name, file);
					} catch (final SAXException ex)
					{
						// Wrapping SAXException keeps the method's only checked failure an
						// IOException.
						throw new IOException(String.format("loadSVGImage %s", file.getAbsolutePath()), ex);
					}
				}

				LOGGER.warn(String.format("%s [%s] is neither an image of a supported format nor a SVG!", name, file.getAbsolutePath()));
			}
		}

		return null;

	}

	public static BufferedImage getBufferedImage(final ImageIcon imageIcon)
	{
		// ARGB is chosen only when hasAlpha finds transparency, so opaque icons get the smaller
		// RGB layout.
		BufferedImage bi = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(), hasAlpha(imageIcon.getImage()) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		((Graphics2D) g).drawImage(imageIcon.getImage(), 0, 0, null);
		return bi;
	}

	/**
	 * @param file
	 * @return
	 * 		png, gif, bmp, jpeg, jpeg2000, tiff...
	 */
	public static String getImageFileFormat(final File file)
	{
		try (final FileInputStream fis = new FileInputStream(file)) {
			// The type is sniffed from the stream's leading bytes by the JOGL helper, independent
			// of the file's extension.
			return ImageType.Util.getFileSuffix(fis);
		} catch (final IOException ioe) {
			// An unopenable file is logged and gives null rather than an exception.
			LOGGER.warn("Cannot open the file " + file.getAbsolutePath(), ioe);
		}

		return null;
	}

	/**
	 * See {@link ImageType.Util#getFileSuffix(byte[])}.
	 *
	 * @param bytes
	 * @return
	 * 		png, gif, bmp, jpeg, jpeg2000, tiff...
	 */
	public static String getImageFileFormat(final byte[] bytes)
	{
		return ImageType.Util.getFileSuffix(bytes);
	}

	/**
	 * @param file
	 * @return
	 * 		svg, Excel, Word, InfoPath, Power Point, many other XML files...
	 */
	public static String getXmlFileFormat(final File file)
	{
		// Reads StAX events only up to the root element and never parses the rest of the document.
		// A root whose local name is svg gives "svg"; an mso-application instruction met first
		// maps to an Office label; otherwise "unknown". A file that is not well-formed XML, such
		// as a binary image, gives null.
		final XMLInputFactory xmlif = XmlUtil.getXmlInputFactory();

		XMLStreamReader xmlsr = null;
		try (final FileInputStream fis = new FileInputStream(file)) {
			xmlsr = xmlif.createXMLStreamReader(fis);
			boolean firstElementFound = false;
			boolean firstProcessingInstructionFound = false;
			while (xmlsr.hasNext()) {
				final int eventType = xmlsr.next();
				switch (eventType) {
				case XMLStreamConstants.START_ELEMENT:
					firstElementFound = true;
					// The local name is compared without its namespace, so a prefixed svg root
					// matches too.
					if ("svg".equals(xmlsr.getLocalName())) {
						return "svg";
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
				case XMLStreamConstants.PROCESSING_INSTRUCTION:
					// Only the first instruction or end event seen is inspected, so a second
					// mso-application instruction is ignored.
					if (!firstProcessingInstructionFound) {
						firstProcessingInstructionFound = true;
						if ("mso-application".equals(xmlsr.getPITarget())) {
							switch (xmlsr.getPIData()) {
							case "progid=\"Excel.Sheet\"":
								return "Excel Spreadsheet 2003";
							case "progid=\"Word.Document\"":
								return "Word 2003";
							case "progid=\"PowerPoint.Show\"":
								return "PowerPoint.Show";
							case "progid=\"InfoPath.Document\"":
								return "InfoPath.Document";
							default:
								break;
							}
						}
					}
					break;
				default:
					break;
				}
				// Stops once the root element is seen, so any file is classified by its prologue
				// and root only.
				if (firstElementFound) {
					break;
				}
			}

			return "unknown";
		} catch (XMLStreamException | IOException ex) {
			return null;
		} finally {
			// The stream reader is closed separately because closing the input stream does not
			// release it; an error while closing is ignored since the result is already decided.
			if (xmlsr != null) {
				try {
					xmlsr.close();
				} catch (final XMLStreamException ex) {
				}
			}
		}
	}

	private static SVGDocument loadSVGImage(final String name, final File imageFile)
			throws SAXException, IOException
	{
		// Lazily created on the first SVG load; later loads from any instance reuse this parser
		// factory.
		if (docBuilderFactorySVG == null)
		{
			docBuilderFactorySVG = new SAXSVGDocumentFactoryWithoutMemoryLeak(null);
		}

		// The document is loaded from the file URI, which also lets relative references inside the
		// SVG resolve against the file's folder.
		final SVGDocument doc = docBuilderFactorySVG.createSVGDocument(imageFile.toURI().toString());
		LOGGER.debug("SVG image loaded " + name + "  " + imageFile);

		return doc;
	}

	/**
	 * @param currentDir
	 * @param filterDescription
	 * @return
	 */
	public static JFileChooser createImagePicker(final String currentDir, final String filterDescription)
	{
		// Wraps the allowed extensions in a filter with the caller's description and uses the
		// picture-select icons for the dialog window.
		return PictureManagement.createImagePicker(currentDir, new ExampleFileFilter(EXTENSIONS, filterDescription), IconManagement.getIconImages(IconKey.PICTURE_SELECT));
	}

	/**
	 * @param currentDir
	 * @param fileFilter
	 * @return
	 */
	public static JFileChooser createImagePicker(final String currentDir, final FileFilter fileFilter)
	{
		return PictureManagement.createImagePicker(currentDir, fileFilter, IconManagement.getIconImages(IconKey.PICTURE_SELECT));
	}

	/**
	 * Differs from JFileChooser only in setting window icons on the dialog it creates.
	 */
	private final static class PictureManagementJFileChooser extends JFileChooser
	{
		private final transient List<? extends Image> icons;

		/**
		 * @param icons
		 */
		private PictureManagementJFileChooser(final List<? extends Image> icons)
		{
			super();
			this.icons = icons;
		}

		/**
		 * @param icons
		 */
		private PictureManagementJFileChooser(final List<? extends Image> icons, final String currentDirectoryPath)
		{
			super(currentDirectoryPath);
			this.icons = icons;
		}

		@Override
		protected JDialog createDialog(final Component parent) throws HeadlessException
		{
			final JDialog dialog = super.createDialog(parent);
			// A null or empty list leaves the dialog's default window icons in place.
			if (icons != null && !icons.isEmpty())
			{
				dialog.setIconImages(icons);
			}
			return dialog;
		}
	}

	/**
	 * @param currentDir
	 * @param fileFilter
	 * @param icons
	 * @return
	 */
	public static JFileChooser createImagePicker(final String currentDir, final FileFilter fileFilter, final List<? extends Image> icons)
	{

		// A null directory uses the chooser's default starting folder.
		final JFileChooser imageChooser = currentDir == null ? new PictureManagementJFileChooser(icons) : new PictureManagementJFileChooser(icons, currentDir);
		// The accessory shows a preview of the selected file next to the list.
		imageChooser.setAccessory(new JFileChooserImageAccessory(imageChooser, false));
		imageChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		imageChooser.setFileFilter(fileFilter);
		// With the accept-all filter turned off, the user can only pick from the given filter.
		imageChooser.setAcceptAllFileFilterUsed(false);

		return imageChooser;
	}

	/**
	 * @param parent
	 * @param currentDir
	 * @param filterDescription
	 * @return
	 */
	public static FileDialog createAWTImagePicker(final Dialog parent, final String currentDir, final String filterDescription)
	{
		return PictureManagement.createAWTImagePicker(parent, currentDir, new ExampleFileFilter(EXTENSIONS, filterDescription));
	}

	/**
	 * @param parent
	 * @param currentDir
	 * @param fileFilter
	 *            Some file filter
	 * @return
	 */
	public static FileDialog createAWTImagePicker(final Dialog parent, final String currentDir, final FileFilter fileFilter)
	{

		// Uses the native AWT dialog instead of Swing; the given FileFilter is adapted to AWT's
		// FilenameFilter by rebuilding each File from directory and name.
		final FileDialog fileDialog = new FileDialog(parent);
		fileDialog.setDirectory(currentDir);

		fileDialog.setFilenameFilter((dir, name) -> {
			final File file = new File(dir, name);
			return fileFilter.accept(file);
		});
		fileDialog.setMode(FileDialog.LOAD);

		return fileDialog;
	}

	/**
	 * @param image
	 * @return
	 */
	public static Renderable getRenderable(final Image image)
	{
		// Null gives null, and a JRException is logged and also gives null, so report code gets no
		// renderable instead of a failure.
		if (image == null)
		{
			return null;
		}
		if (hasAlpha(image))
		{
			try
			{
				// Images with transparency are encoded as PNG so the alpha channel is kept in the
				// report.
				return RendererUtil.getInstance(DefaultJasperReportsContext.getInstance()).getRenderable(image, ImageTypeEnum.PNG, OnErrorTypeEnum.BLANK);
			} catch (final JRException jre)
			{
				LOGGER.warn("Impossible de créer le renderable Jasper pour l'image", jre);
				return null;
			}
		}
		else
		{
			try
			{
				// Opaque images leave the encoding type to Jasper; on render errors it draws a
				// blank area.
				return RendererUtil.getInstance(DefaultJasperReportsContext.getInstance()).getRenderable(image, OnErrorTypeEnum.BLANK);
			} catch (final JRException jre)
			{
				LOGGER.warn("Impossible de créer le renderable Jasper pour l'image", jre);
				return null;
			}
		}
	}

	/**
	 * Reads the image size from its metadata without loading the pixels.
	 *
	 * @return null if the file is null or no image reader can handle it
	 */
	public static Dimension getImageFileSizeNoLoading(final File resourceFile) throws Exception
	{
		// Only the header of the first image is read, so very large files can be measured without
		// decoding their pixels; null file, no stream or no reader all give null.
		if (resourceFile != null) {
			try (ImageInputStream in = ImageIO.createImageInputStream(resourceFile)) {
				if (in == null) {
					return null;
				}
				final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
				if (!readers.hasNext()) {
					return null;
				}
				// The first matching reader is used and disposed in finally so its native
				// resources are released even when the header read fails.
				final ImageReader reader = readers.next();
				try {
					reader.setInput(in);
					return new Dimension(reader.getWidth(0), reader.getHeight(0));
				}
				finally {
					reader.dispose();
				}
			}
		}
		return null;
	}

	/**
	 * Reads a subsampled region of the image and writes it to a temporary PNG file.
	 *
	 */
	public static File javaStreamSubsample(final File inFile, final int w, final int h,
			final Rectangle sourceRegion) throws IOException
	{
		// The result is always a fresh temporary file written as PNG, whatever the input format;
		// callers own it from here on.
		final File outFile = File.createTempFile("img", null);

		try (ImageInputStream input = ImageIO.createImageInputStream(inFile)) {
			if (input != null) {
				final Iterator<ImageReader> readers = ImageIO.getImageReaders(input);

				final ImageReader reader = readers.next();
			try {
				reader.setInput(input);

				ImageReadParam param = reader.getDefaultReadParam();

				// Keeps every w-th column and every h-th row from the top-left; factor 3 on
				// 9000x3000 keeps 3000x1000 pixels.
				param.setSourceSubsampling(w, h, 0, 0);
				if (sourceRegion != null)
				{
					// The region is cut before subsampling is applied, so its rectangle is in
					// source pixels.
					param.setSourceRegion(sourceRegion);
				}

				// Only the first image of the file is read, so multi-frame files lose their other
				// frames.
				final BufferedImage image = reader.read(0, param);

				// now save it to outFile
				ImageIO.write(image, IMG_FORMAT, outFile);
			}
			finally {
				reader.dispose();
			}
		}
		}
		return outFile;
	}

	public PictureManagement(final String pictureDirectory)
	{
		this.pictureDirectory = pictureDirectory;
		LOGGER.info("new instance on " + pictureDirectory);

		// The cache starts empty; entries appear as getImage loads each use of each name.
		storedImages = new HashMap<>();
	}

	/**
	 * Evicts every use of the name from the cache and deletes each generated reduced file, but
	 * leaves the FULL original and its preview on disk. The next getImage rebuilds the reduced
	 * files from the original.
	 */
	public void removeFromCache(final String keyName) throws IOException
	{
		// Walks every PictureUse because one name can have a separate cache entry and file per
		// size.
		for (final PictureUse use : PictureUse.values())
		{
			final File file = getImageFile(getPictureDirectory(), keyName, use);
			final Object old = storedImages.remove(getKey(use, keyName));
			if (old != null)
			{
				LOGGER.debug(file + " unloaded");
			}

			// delete last
			if (use != PictureUse.FULL && file.exists())
			{
				Files.deleteIfExists(file.toPath());
			}
		}
	}

	/**
	 * Not use case !
	 */
	public void suppressPicture()
	{
		// Once called, this instance serves no pictures at all, since getImage checks the flag
		// first.
		noPicture = true;
	}

	@Override
	public Image getThumbnailImage(final String name)
	{
		// Each typed getter goes through the cache and returns null for non-raster pictures such
		// as SVG, because toImage only unwraps ImageIcon.
		return toImage(getImage(name, PictureUse.THUMBNAIL, true));
	}

	@Override
	public Image getCellListImage(final String name)
	{
		return toImage(getImage(name, PictureUse.CELL_LIST, true));
	}

	@Override
	public Image getSmallImage(final String name)
	{
		return toImage(getImage(name, PictureUse.SMALL, true));
	}

	@Override
	public Renderable getSmallImageRenderable(final String name)
	{
		// A missing or non-raster picture gives a null Image, which getRenderable turns into a
		// null renderable.
		final Image image = getSmallImage(name);
		return PictureManagement.getRenderable(image);
	}

	@Override
	public Image getMediumImage(final String name)
	{
		return toImage(getImage(name, PictureUse.MEDIUM, true));
	}

	@Override
	public Renderable getMediumImageRenderable(final String name)
	{
		final Image image = getMediumImage(name);
		return PictureManagement.getRenderable(image);
	}

	@Override
	public Image getLargeImage(final String name)
	{
		return toImage(getImage(name, PictureUse.LARGE, true));
	}

	@Override
	public Renderable getLargeImageRenderable(final String name)
	{
		final Image image = getLargeImage(name);
		return PictureManagement.getRenderable(image);
	}

	@Override
	public Image getFullImage(final String name)
	{
		return toImage(getImage(name, PictureUse.FULL, true));
	}

	@Override
	public Renderable getFullImageRenderable(final String name)
	{
		final Image image = getFullImage(name);
		return PictureManagement.getRenderable(image);
	}

	@Override
	public Image getXLargeImage(final String name)
	{
		return toImage(getImage(name, PictureUse.XLARGE, true));
	}

	@Override
	public Renderable getXLargeImageRenderable(final String name)
	{
		final Image image = getXLargeImage(name);
		return PictureManagement.getRenderable(image);
	}

	/**
	 *
	 * @param keyName
	 * @return
	 * @throws IOException
	 */
	public boolean removeImage(final String keyName) throws IOException
	{
		// Passes this instance's cache and directory to the static version, so the entries are
		// evicted along with the files.
		return removeImage(storedImages, getPictureDirectory(), keyName);
	}

	/**
	 * @param storedImages
	 * @param pictureDirectory
	 * @param keyName
	 * @return
	 * @throws IOException
	 */
	public static boolean removeImage(final Map<String, PictureCacheStorage> storedImages, final String pictureDirectory, final String keyName) throws IOException
	{
		// Unlike removeFromCache, this deletes every file for the name, including the FULL
		// original and the preview path beside each file. The result is false as soon as any file
		// still exists after its delete; a null cache map skips eviction.
		boolean ret = true;
		for (final PictureUse use : PictureUse.values())
		{
			final File file = getImageFile(pictureDirectory, keyName, use);
			final File filePreview = PictureManagement.getPreviewPictureFile(file);

			if (storedImages != null)
			{
				final Object old = storedImages.remove(getKey(use, keyName));
				if (old != null)
				{
					LOGGER.debug(file + " removed");
				}
			}

			// delete last
			if (file.exists())
			{
				Files.deleteIfExists(file.toPath());
				// AND-ing keeps a failure from any earlier use, so one file that could not be
				// deleted makes the whole result false.
				ret &= !file.exists();
			}
			if (filePreview.exists())
			{
				Files.deleteIfExists(filePreview.toPath());
				ret &= !filePreview.exists();
			}
		}
		return ret;
	}

	/**
	 * @param ret
	 * @param name
	 * @param use
	 * @return
	 */
	private boolean isModified(final PictureCacheStorage ret, final String name, final PictureUse use)
	{
		// Only entries that ask to be checked compare timestamps; the file compared is the one for
		// this use, and any difference, newer or older, counts as modified.
		if (ret.mustCheck()) {
			return ret.getLastModified() != getImageFile(getPictureDirectory(), name, use).lastModified();
		}
		return false;
	}

	public Object getImage(final Object val, final PictureUse use, final boolean useCache)
	{
		// A suppressed instance or null key gives null before anything is touched.
		if (noPicture || val == null) {
			return null;
		}
		// Any object can be a key; its toString is the picture name, and a blank name gives null.
		final String name = val.toString();
		if (name == null || name.isBlank()) {
			return null;
		}
		// The key joins the use's string form, "@" and the name, so "a.jpg" has one cache slot per
		// size.
		String key = getKey(use, name);

		// With useCache false the lookup and the store below are both skipped, so the result is
		// loaded fresh and not kept.
		PictureCacheStorage ret = useCache ? storedImages.get(key) : null;

		if (ret != null) {
			final File fullImageFile = getImageFile(pictureDirectory, name, PictureUse.FULL);
			// If the original is gone, every size cached for the name is dropped, so reduced
			// copies of a deleted picture are not served.
			if (!fullImageFile.exists()) {

				for (PictureUse pictureUse : PictureUse.values()) {
					storedImages.remove(getKey(pictureUse, name));
				}
				ret = null;
			}
		}

		// Loads when nothing is cached or the file on disk no longer matches the stored timestamp.
		if (ret == null || isModified(ret, name, use))
		{
			try
			{
				// The private loadImage returns a broken-file entry rather than null for a
				// non-null name, so failures are cached too.
				ret = loadImage(name, use);
			} catch (final IOException ex)
			{
				LOGGER.error("getImage " + name + " " + use, ex);
				return null;
			}
			if (useCache)
			{
				storedImages.put(key, ret);
			}
		}

		Object picture;
		if (ret == null)
		{
			picture = null;
		}
		else
		{
			picture = ret.getPicture();
			// A cached entry whose picture is null is evicted and the method calls itself once
			// more, which finds no entry and reloads from disk.
			if (picture == null && useCache)
			{
				storedImages.remove(key);
				picture = getImage(val, use, useCache);
			}
		}
		return picture;
	}

	public Object getImageRetriever(final Object val, final PictureUse use)
	{
		// Applies the same null, blank and suppression checks as getImage but returns a
		// lightweight ImageRetriever holding use and name, without loading anything.
		if (noPicture || val == null)
		{
			return null;
		}
		final String name = val.toString();
		if (name == null || name.isBlank())
		{
			return null;
		}
		return new ImageRetriever(use, name);
	}

	private static String getKey(final PictureUse use, final String pictureKey)
	{
		// Both the use and the name take part, so "<use>@a.jpg" differs for each size class.
		return use.toString() + "@" + pictureKey;
	}

	/**
	 * Replace '\' with the correct file separator
	 *
	 * @param keyName
	 * @return
	 */
	private static String keyNameToFileName(final String keyName)
	{
		// Only backslashes are converted; forward slashes already work as separators on the
		// platforms Java runs on.
		return keyName.replace("\\", File.separator);
	}

	/**
	 * @param pictureDir
	 * @param keyName
	 * @param use
	 * @return
	 */
	public static File getImageFile(final String pictureDir, final String keyName, final PictureUse use)
	{
		String correctedKeyName;
		// FULL originals live at the key path itself, e.g. "sub\a.jpg" becomes
		// pictureDir/sub/a.jpg on Unix.
		if (use == PictureUse.FULL)
		{
			return new File(pictureDir, keyNameToFileName(keyName));
		}

		// A single leading "..\" or "../" is stripped so reduced files stay inside the use
		// subdirectory; further parent segments are kept.
		if (keyName.startsWith("..\\") || keyName.startsWith("../"))
		{
			// strip the leading parent directory prefix
			correctedKeyName = keyName.substring(3);
		}
		else
		{
			correctedKeyName = keyName;
		}

		// The check is case-sensitive: "a.png" stays as is, while "a.jpg" and "a.PNG" become
		// "a.jpg.png" and "a.PNG.png" under pictureDir/<use>.
		final String simpleName = correctedKeyName.endsWith(IMG_EXT) ? correctedKeyName : (correctedKeyName + IMG_EXT);
		return new File(new File(pictureDir, use.toString()), keyNameToFileName(simpleName));
	}

	/**
	 *
	 * @param fileToLoad
	 * @param name
	 * @param use
	 * @return
	 * @throws IOException
	 */
	public static Object loadTempImage(final File fileToLoad, final String name, final PictureUse use) throws IOException
	{
		// Loads an arbitrary file rather than a stored picture and sizes it for the use; the name
		// must be at least three characters because File.createTempFile rejects shorter prefixes.
		final Object image = loadImage(name, fileToLoad);
		final File destFile = File.createTempFile(name, use + "");
		return transformImage(image, fileToLoad, destFile, name, use);
	}

	/**
	 *
	 * @param oriImageFile
	 * @param destImageFile
	 * @param name
	 * @param use
	 * @return
	 */
	private Object transformImage(final File oriImageFile, final File destImageFile, final String name,
			final PictureUse use)
	{
		// The original is loaded with useCache false, so building one size does not also fill the
		// cache with the full-size picture.
		Object image = getImage(name, PictureUse.FULL, false);
		return PictureManagement.transformImage(image, oriImageFile, destImageFile, name, use);
	}

	/**
	 * @param image
	 * @param oriImageFile
	 * @param destImageFile
	 * @param name
	 * @param use
	 * @return
	 */
	private static Object transformImage(Object image, final File oriImageFile, final File destImageFile,
			final String name, final PictureUse use)
	{
		// Non-raster values (SVG documents, name strings, null) are returned unchanged and never
		// written.
		final ImageIcon imageIcon = toImageIcon(image);
		if (imageIcon == null)
		{
			return image;
		}

		// if origin size <= the size required don't generate another image
		if (isSrcImageSmallerThanTgt(imageIcon, use.getMaxWidth(), use.getMaxHeight()))
		{
			return imageIcon;
		}

		final BufferedImage bi = transformImage(imageIcon, use.getMaxWidth(), use.getMaxHeight());

		// The reduced PNG is written on a separate thread, so the scaled icon is returned before
		// the file may exist; the BufferedImage is complete before the thread starts.
		final Thread saveThread = new Thread(() ->
				saveImage(oriImageFile, destImageFile, IMG_FORMAT, bi),
				"PictureManagement-ImageSaver");
		saveThread.start();

		image = new ImageIcon(bi, name);
		return image;
	}

	/**
	 * @param imageFile
	 * @param oriImageFile
	 * @param name
	 * @param use
	 * @return
	 */
	public static boolean doesTargetNeedToBeGenerated(final File imageFile, final File oriImageFile,
			final String name, final PictureUse use)
	{
		// True only when the target is missing or older than the original and the use is not an
		// original-size one; an original-size use just logs. A missing original has a timestamp of
		// 0, so an existing target is then never rebuilt.
		boolean result = false;
		if (!imageFile.exists() || oriImageFile.lastModified() > imageFile.lastModified())
		{
			if (use.isOriginalSize())
			{
				LOGGER.warn(String.format("genImageFile : %s (%s) doesn't exist", name, oriImageFile));
			}
			else
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 *
	 * @param name
	 * @param use
	 * @return
	 * @throws IOException
	 */
	private PictureCacheStorage loadImage(final String name, final PictureUse use) throws IOException
	{
		// A null name gives null; every other path returns a storage entry, even on failure.
		if (name == null)
		{
			return null;
		}
		Object image = null;

		/*
		 * genrate a specific image size
		 */

		final File imageFile = getImageFile(getPictureDirectory(), name, use);
		final File oriImageFile = getImageFile(getPictureDirectory(), name, PictureUse.FULL);

		// Generation rebuilds the reduced file from the original; for FULL, target and original
		// are the same file, so this branch is not taken.
		if (doesTargetNeedToBeGenerated(imageFile, oriImageFile, name, use))
		{
			image = transformImage(oriImageFile, imageFile, name, use);
		}
		else if (imageFile.exists())
		{
			try
			{
				// Oversized files are subsampled first to stay within the 4000-pixel side limit.
				File file = PictureManagement.returnSizeLimitedFile(imageFile);
				image = loadImageIcon(name, file);
			} catch (Throwable t)
			{
				// Any Throwable, including errors raised while decoding a huge or corrupt file, is
				// logged at debug level and ends in the broken-file icon.
				LOGGER.debug("loadImage " + name + " " + use, t);
				image = null;
			}

		}
		if (image == null)
		{
			// reset to error icon
			Icon brokenFileIcon = IconManagement.getIcon(IconKey.BROKEN_FILE);
			// The broken icon is stored with the target's timestamp, 0 when the file does not
			// exist, so a later timestamp change lets isModified trigger a reload.
			return new PictureCacheStorage(imageFile.lastModified(), brokenFileIcon);
		}
		// The newer of the two timestamps is stored; saveImage copies the original's time onto
		// generated files, so both usually match.
		final long lastModified = Math.max(oriImageFile.lastModified(), imageFile.lastModified());
		return new PictureCacheStorage(lastModified, image);
	}

	/**
	 * @return the pictureDirectory
	 */
	public String getPictureDirectory()
	{
		return pictureDirectory;
	}

	public Map<String, PictureCacheStorage> getStoredImages()
	{
		// A read-only view of the live map, so later loads and evictions show through it.
		return Collections.unmodifiableMap(storedImages);
	}

	/**
	 * Clears every cached entry and deletes each use subdirectory except FULL; originals and their
	 * previews stay, and reduced files are regenerated on demand.
	 */
	public void removeCache() throws IOException
	{
		storedImages.clear();
		for (final PictureUse use : PictureUse.values())
		{
			if (use != PictureUse.FULL)
			{
				final File f = new File(getPictureDirectory(), use.toString());
				FileUtil.removeDir(f, true);
			}
		}
	}

	public FileUtil.DirectoryInfo getCacheInfo()
	{
		// Sums the directory info of the reduced-size subdirectories only, so the originals do not
		// count toward the cache size.
		final FileUtil.DirectoryInfo cacheInfo = new FileUtil.DirectoryInfo();
		for (final PictureUse use : PictureUse.values())
		{
			if (use != PictureUse.FULL)
			{
				final File f = new File(getPictureDirectory(), use.toString());
				cacheInfo.add(FileUtil.getDirectoryInfo(f));
			}
		}
		return cacheInfo;
	}

	/**
	 * Returns true if the specified image has transparent pixels
	 */
	public static boolean hasAlpha(final Image image)
	{
		// If buffered image, the color model is readily available
		if (image instanceof BufferedImage)
		{
			final BufferedImage bimage = (BufferedImage) image;
			// A BufferedImage already carries its color model, so no pixel grabbing is needed.
			return bimage.getColorModel().hasAlpha();
		}

		// Use a pixel grabber to retrieve the image's color model;
		// grabbing a single pixel is usually sufficient
		final PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
		try
		{
			// Grabbing a single pixel at the origin is enough to obtain the color model the image
			// uses.
			pg.grabPixels();
		} catch (final InterruptedException e)
		{
			// The interrupt flag is restored for callers, and the image is treated as opaque.
			Thread.currentThread().interrupt();
			return false;
		}

		// Get the image's color model
		final ColorModel cm = pg.getColorModel();
		return cm.hasAlpha();
	}

	/**
	 * Sets the picture use for the 3D design; a null, unknown or FULL value leaves it unset.
	 *
	 * @param design3DPictureQuality
	 */
	public static void setDesign3DPictureQuality(final String design3DPictureQuality)
	{
		// Reset first, so a null, misspelled or FULL value clears any earlier choice instead of
		// leaving it.
		design3DPictureUse = null;
		if (design3DPictureQuality != null)
		{
			try
			{
				// valueOf needs the exact constant name, case included; an unknown name throws and
				// is swallowed, leaving the field null.
				final PictureUse use = PictureUse.valueOf(design3DPictureQuality);
				if (use != PictureUse.FULL)
				{
					PictureManagement.design3DPictureUse = use;
				}
			} catch (final IllegalArgumentException iae)
			{
				// nothing to do ... simply setting is automatic
			}
		}
	}

	/**
	 * @return the design3DPictureUse
	 */
	public static PictureUse getDesign3DPictureUse()
	{
		return design3DPictureUse;
	}

	/**
	 *
	 * @param name
	 * @param use
	 * @return True if a reduced image for use exists or could be generated
	 */
	public boolean canUseSpecificImage(final String name, final PictureUse use)
	{
		// The synchronous counterpart of the cache path: false for null or FULL, an unmeasurable
		// original, or an original already within the box; true when the reduced file is current
		// or was just written.
		if (use == null || use == PictureUse.FULL)
		{
			return false;
		}

		final File oriImageFile = getImageFile(pictureDirectory, name, PictureUse.FULL);
		try
		{
			// Measuring from metadata avoids decoding large originals just to find out no reduced
			// file is needed.
			final Dimension size = getImageFileSizeNoLoading(oriImageFile);
			if (size == null) {
				return false;
			}
			LOGGER.info("canUseSpecificImage  image.width= " + size.width + "  image.height= " + size.height +
					"     limit.width= " + use.getMaxWidth() + "  limit.height= " + use.getMaxHeight());
			// An 800x600 original checked against a 1024x768 use is already small enough, so false
			// is returned and nothing is written.
			if (PictureManagement.isSrcImageSmallerThanTgt(size.width, size.height, use.getMaxWidth(), use.getMaxHeight()))
			{
				return false;
			}
			final File destImageFile = getImageFile(pictureDirectory, name, use);
			if (!PictureManagement.doesTargetNeedToBeGenerated(destImageFile, oriImageFile, name, use))
			{
				return true;
			}
			// The original is loaded without the cache; an SVG or unreadable original is not an
			// ImageIcon and leads to false.
			final Object image = getImage(name, PictureUse.FULL, false);
			final ImageIcon imageIcon = toImageIcon(image);
			if (imageIcon != null)
			{
				final BufferedImage bi = PictureManagement.transformImage(imageIcon, use.getMaxWidth(),
						use.getMaxHeight());
				// Saved on the calling thread, unlike the cache path, so the file exists when true
				// is returned.
				saveImage(oriImageFile, destImageFile, IMG_FORMAT, bi);
				return true;
			}
		} catch (final Exception e) {
			LOGGER.error("Failed to get the size limited file", e);
			return false;
		}
		return false;
	}

	/**
	 * @param srcWidth
	 * @param srcHeight
	 * @param tgtWidth
	 * @param tgtHeight
	 * @return
	 */
	private static boolean isSrcImageSmallerThanTgt(final int srcWidth, final int srcHeight, final int tgtWidth,
			final int tgtHeight)
	{
		final boolean widthBigger = srcWidth > tgtWidth;
		final boolean heightBigger = srcHeight > tgtHeight;
		// Equal sizes count as small enough, so an image exactly matching the box is not rescaled.
		return !heightBigger && !widthBigger;
	}

	/**
	 * @param src
	 * @param tgtWidth
	 * @param tgtHeight
	 * @return
	 */
	public static boolean isSrcImageSmallerThanTgt(final ImageIcon src, final int tgtWidth, final int tgtHeight)
	{
		return isSrcImageSmallerThanTgt(src.getIconWidth(), src.getIconHeight(), tgtWidth, tgtHeight);
	}

	/**
	 * @param imageIcon
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage transformImage(final ImageIcon imageIcon, final int width, final int height)
	{
		// java scaling
		int w, h;

		// Chooses one scale factor from the target box and applies it to both sides, keeping the
		// aspect ratio; truncating casts can leave a side one pixel short.
		w = imageIcon.getIconWidth();
		h = imageIcon.getIconHeight();
		// if we have one of those great big images ...
		final boolean widthBig = w > width;
		final boolean heightBig = h > height;

		if (widthBig && heightBig)
		{
			// in that case we choose a smaller image

			// Height > Width priority
			if (height > width)
			{
				// When both sides are too large, the height is fitted if the target box is taller
				// than wide or the source is taller than wide.
				final double factor = height / (double) h;
				w = (int) (factor * w);
				h = height;
			}
			else if (h > w)
			{
				// Example with a 200x100 box: a 400x1000 source gets factor 0.1 and becomes
				// 40x100.
				final double factor = height / (double) h;
				w = (int) (factor * w);
				h = height;
			}
			else
			{
				// Example with a 200x100 box: a 1000x400 source gets factor 0.2 and becomes
				// 200x80.
				final double factor = width / (double) w;
				h = (int) (factor * h);
				w = width;
			}
		}
		else if (heightBig)
		{
			// Only the height is too large: a 300x1000 source in a 400x500 box gets factor 0.5 and
			// becomes 150x500.
			final double factor = height / (double) h;
			w = (int) (factor * w);
			h = height;
		}
		else
		{
			// Reached when only the width is too large, or when neither is, in which case the
			// image is enlarged to the target width; 1000x300 in a 400x500 box becomes 400x120.
			final double factor = width / (double) w;
			h = (int) (factor * h);
			w = width;
		}

		// SCALE_SMOOTH favours quality over speed; wrapping the result in an ImageIcon makes it
		// fully produced before it is drawn.
		final Image i = imageIcon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH);
		imageIcon.getImage().flush();
		final Image temp = new ImageIcon(i).getImage();

		// ARGB keeps transparency from the source; opaque sources get an RGB buffer.
		final BufferedImage bi = new BufferedImage(w, h, hasAlpha(imageIcon.getImage()) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);

		final Graphics g = bi.getGraphics();
		((Graphics2D) g).drawImage(temp, 0, 0, null);

		return bi;
	}

	/**
	 * Save image.
	 *
	 * @param oriImageFile
	 * @param destImageFile
	 * @param format
	 *            the format
	 * @param bi
	 *            the bi
	 */
	public static void saveImage(final File oriImageFile, final File destImageFile, final String format, final BufferedImage bi)
	{
		try
		{

			// Creates the use subdirectory on the first save for it.
			destImageFile.getParentFile().mkdirs();

			ImageIO.write(bi, format, destImageFile);

			// Copying the original's timestamp keeps doesTargetNeedToBeGenerated from seeing the
			// file as stale; a failure here is only logged.
			final boolean success = destImageFile.setLastModified(oriImageFile.lastModified());
			LOGGER.debug(String.format("saveImage : %s saved %s set last modified success ", destImageFile, success));
		} catch (final IOException ioe)
		{
			// Write errors are logged, not thrown, so callers, including the background save
			// thread, never see them.
			LOGGER.error(String.format("saveImage : Error while saving %s", destImageFile), ioe);
		}
	}

	/**
	 * @param img
	 * @return
	 */
	private static BufferedImage toBufferedImage(final java.awt.Image img)
	{
		// If img is already a BufferedImage, we return it
		final BufferedImage bimage;
		// Null stays null and a BufferedImage is returned as the same object; other images are
		// drawn into a new ARGB buffer so transparency survives.
		if (img == null) {
			bimage = null;
		}
		else if (img instanceof BufferedImage) {
			bimage = (BufferedImage) img;
		} else {
			// Create a BufferedImage with the img dimensions and ARGB values
			// This will make it possible to contain transparency case of images
			bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

			// Now create graphics on our BufferedImage
			final Graphics2D bGr = bimage.createGraphics();
			// draw the img on to the buffered image
			bGr.drawImage(img, 0, 0, null);
			// Clean up
			bGr.dispose();
		}

		return bimage;
	}

	/**
	 * Encodes the image in the given format as a Base64 string.
	 *
	 * @param img
	 *            {@link RenderedImage}
	 * @param formatName
	 *            GIF, PNG ....
	 * @return {@link String}
	 * @throws Exception
	 */
	public static String imgToBase64String(final RenderedImage img, final String formatName) throws Exception
	{
		// The whole encoded image is held in memory, then turned into standard Base64 without line
		// breaks.
		final java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
		ImageIO.write(img, formatName, os);
		return Base64.getEncoder().encodeToString(os.toByteArray());
	}

	public static String encode(final java.awt.Image image) throws Exception
	{
		// Always encodes as PNG, whatever the source image's original format.
		final BufferedImage buffImage = toBufferedImage(image);
		return imgToBase64String(buffImage, "PNG");
	}
}
