/*
 * Starts drawing, measuring and printing interactions on one class and viewport. Each public
 * method asks AnimationFactory for the matching animation and then gives keyboard focus to the
 * renderer panel. Some actions first prepare the interface through the
 * IhmAnimationActionHandlerIF: the measurement methods set up the info displayer, text drawing
 * opens the text dialog, and printing asks for options. All four fields are fixed at construction
 * and shared by every method.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.junon.animation.AnimationFactory;
import com.solsadex.junon.animation.IhmAnimationActionHandlerIF;
import com.solsadex.junon.impl.JunonMiscImpl;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPrintOption;
import com.solsadex.junon.shared.NViewport;

public class AnimationUtil {

    private final NClass nClass;
    private final JCdbRendererPanel cdbRendererPanel;
    private final IhmAnimationActionHandlerIF ihmActionHandler;
    private final NViewport nViewport;

    public AnimationUtil(final NClass nClass,
        final IhmAnimationActionHandlerIF ihmActionHandler, final JCdbRendererPanel cdbRendererPanel,
        final NViewport nViewport) {
        this.nClass = nClass;
        this.cdbRendererPanel = cdbRendererPanel;
        this.nViewport = nViewport;
        this.ihmActionHandler=ihmActionHandler;

    }

    /**
     * Most draw methods differ only in the AnimActionType handed to createStandardAnimation; focus
     * is requested after the animation is created.
     */
    public void drawSegment() {
        AnimationFactory.createStandardAnimation(AnimActionType.SEGMENT, nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawCircleCenterPoint() {
        AnimationFactory.createStandardAnimation(AnimActionType.CERCLE_CENTRE_POINT, nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawCircle3Points() {
        AnimationFactory.createStandardAnimation(AnimActionType.CERCLE_3_POINTS, nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawCotationLineaireParalleleSegment() {
        AnimationFactory.createStandardAnimation(AnimActionType.COTATION_LINEAIRE_PARALLELE_SEGMENT,
                        nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawCotationLineaireParallele2Points() {
        AnimationFactory.createStandardAnimation(AnimActionType.COTATION_LINEAIRE_PARALLELE_2_POINTS,
                        nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    /**
     * The info displayer is initialised with true here, and with false in the coordinates variant,
     * before the measurement animation is created.
     */
    public void drawMesure2Points() {
        cdbRendererPanel.requestFocus();
        ihmActionHandler.initInfoDisplayer(true);
        AnimationFactory.createMesure2PointsAnimation(nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawMesure2PointsCoords() {
        ihmActionHandler.initInfoDisplayer(false);
        AnimationFactory.createMesure2PointsCoordsAnimation(nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawCircleRayonCentre() {
        ihmActionHandler.getInputAsker();
        AnimationFactory.createCircleRayonCentreAnimation(nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawTranslation() {
        AnimationFactory.createStandardAnimation(AnimActionType.TRANSLATION, nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawCurveOnSurface() {
        AnimationFactory.createStandardAnimation(AnimActionType.COURBE_SUR_SURFACE,
                        nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawPCUEn3Points() {
        AnimationFactory.createStandardAnimation(AnimActionType.PCU_EN_3PTS, nClass,
                        nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawPCUSurEntite() {
        AnimationFactory.createStandardAnimation(AnimActionType.PCU_SUR_ENTITE,
                        nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawMainlevee() {
        AnimationFactory.createMainleveeAnimation(nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    public void drawText() {
        ihmActionHandler.initTextAnimationDialog();
        AnimationFactory.createTextAnimation(nClass, nViewport);
        cdbRendererPanel.requestFocus();
    }

    /**
     * A null options value ends the action with nothing printed. Options with a two-point or frame
     * zone start a print animation and focus the panel. Any other options print the viewport at
     * once through JunonMiscImpl, with no animation and no focus change.
     */
    public void drawPrint() {
        NPrintOption options = ihmActionHandler.getPrintOptions();
        if (options != null) {
            if (options.is2PointsZone() || options.isFrameZone()) {
                AnimationFactory.createPrintAnimation(nClass, nViewport, options);
                cdbRendererPanel.requestFocus();
            } else {
                JunonMiscImpl.getInstance().print(nViewport, options);
            }
        }
    }

}
