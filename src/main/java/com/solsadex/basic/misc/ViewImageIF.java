/*
 * Declares lookups for view images keyed by a revision id, or by a pair of ids, plus a
 * ViewImageType. They return the image file, its name, the WithSpace forms, an extra XML Document
 * and a 3D thumbnail name. Only getViewExtraData declares a checked exception, so it alone makes
 * callers handle Exception.
 */
package com.solsadex.basic.misc;

import java.io.File;

import org.w3c.dom.Document;

public interface ViewImageIF {

  File getViewImageFile(final Long revisionId,
      ViewImageType what);

  File getViewImageWithSpaceFile(final Long revisionId,
      ViewImageType what);

  String getViewImageName(final Long revisionId,
      ViewImageType what);

  String getViewImageWithSpaceName(final Long revisionId,
      ViewImageType what);

  Document getViewExtraData(final Long revisionId,
      ViewImageType what)
      throws Exception;

  File getViewImageFile(final Long pieceOrRevisionId,
          final Long adherenceOrPartId,
          ViewImageType what);

  String getViewImageName(final Long pieceOrRevisionId,
          final Long adherenceOrPartId,
          ViewImageType what);

  String getViewImageWithSpaceName(final Long pieceOrRevisionId,
      final Long adherenceOrPartId,
      ViewImageType what);

  String getViewImageName(final Long pieceOrRevisionId,
      final Long adherenceOrPartId,
      ViewImageType what,
      OverrideMode overrideMode);

  String getPart3DThumbnailImageName(final Long pieceOrRevisionId,
          final Long adherenceOrPartId);
}
