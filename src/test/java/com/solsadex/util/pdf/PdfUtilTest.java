/*
 * Builds a one-page PDF from two SVG layers with PdfUtil, reopens it and checks its optional
 * content groups and the spot colour, which appears as a Separation name. It then copies the PDF
 * with an embedded file attached. In that copy it checks the file's name and content, and appends
 * a raster image as a further layer.
 */
package com.solsadex.util.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfUtilTest {

	@TempDir
	File dir;

	private File svg(final String name, final String body) throws Exception {
		final File file = new File(dir, name);
		// The extra "s" namespace carries the spot-colour declarations that PdfUtil reads from the
		// SVG.
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?><svg xmlns=\"http://www.w3.org/2000/svg\""
				+ " xmlns:s=\"http://www.solsadex.com/2006/svg\" width=\"100\" height=\"50\">" + body + "</svg>");
		return file;
	}

	@Test
	void svgLayersWithSpotColoursThenEmbeddedFilesAndImageLayer() throws Exception {
		// A LinkedHashMap keeps the layers in insertion order; each key is expected to become an
		// optional content group name.
		final Map<String, File> layers = new LinkedHashMap<>();
		layers.put("Cutting", svg("cut.svg", "<s:spot-color-list><s:spot-color name=\"CutContour\" rgb=\"#FF0000\"/></s:spot-color-list>"
				+ "<line x1=\"0\" y1=\"0\" x2=\"100\" y2=\"50\" stroke=\"#FF0000\" stroke-width=\"1\"/>"));
		layers.put("Print", svg("print.svg", "<rect x=\"10\" y=\"10\" width=\"30\" height=\"20\" fill=\"blue\"/>"));
		final File pdf = new File(dir, "out.pdf");
		PdfUtil.buildPDFWithSVG(pdf.getPath(), layers);

		try (PDDocument document = PdfUtil.loadDocument(pdf.getPath())) {
			assertEquals(1, document.getNumberOfPages());
			final PDOptionalContentProperties oc = document.getDocumentCatalog().getOCProperties();
			assertTrue(oc.hasGroup("Cutting") && oc.hasGroup("Print"));
		}
		// ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text
		// for the /CutContour name.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("/CutContour"),
				"spot colour as a Separation");

		final File data = new File(dir, "data.txt");
		Files.writeString(data.toPath(), "hello");
		final File withFiles = new File(dir, "files.pdf");
		final List<EmbeddedFile> files = new ArrayList<>();
		files.add(new EmbeddedFile(data.getPath(), "model.txt", "the model"));
		// Writes the result to a new file and leaves the source PDF as it was.
		PdfUtil.addEmbeddedFiles(pdf.getPath(), withFiles.getPath(), files);

		try (PDDocument document = PdfUtil.loadDocument(withFiles.getPath())) {
			final Map<String, PDComplexFileSpecification> names = document.getDocumentCatalog().getNames().getEmbeddedFiles().getNames();
			assertEquals(1, names.size());
			final PDComplexFileSpecification spec = names.values().iterator().next();
			assertEquals("model.txt", spec.getFile());
			// The embedded content must match the source file, while the name shown in the PDF is
			// the one given ("model.txt").
			assertEquals("hello", new String(spec.getEmbeddedFile().toByteArray(), StandardCharsets.UTF_8));

			final PDPage page = document.getPage(0);
			// A 20×10 image at 72 dpi with an identity transform is enough to check that a
			// "Picture" group is added to the open document.
			PdfUtil.appendImageAsLayer(document, page, new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB),
					new PdfUtil.ResolutionInDPI(72, 72), new AffineTransform(), "Picture");
			assertTrue(document.getDocumentCatalog().getOCProperties().hasGroup("Picture"));
		}
	}
}
