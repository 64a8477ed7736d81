package com.solsadex.junon.animation;

import com.solsadex.junon.impl.JunonAnimImpl;
import com.solsadex.junon.impl.JunonMiscImpl;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPrintOption;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.util.ParamUtil;
import com.solsadex.util.xml.Xml;

/**
 * Factory pour creer les animations
 */
public class AnimationFactory {

    private AnimationFactory() {
        //Constructeur vide et prive pour forcer à utiliser les méthodes statiques
    }

    /**
     * Renvoie les parametres d'une action dont le type est standard (pas de traitement specifique)
     * @param actionType Type de l'action dont on veut recuperer les parametres
     * @param nClass Classe ou notre action se deroule
     * @return Les parametres sous forme de chaine de caractere
     */
    private static String getStandardAnimParams(AnimActionType actionType, NClass nClass) {
        // The three parameters are collected into one XML document and handed to standardAnimCall
        // as a single string.
        final Xml xml = ParamUtil.getRetParams();

        // The key is lowercased and the action value is uppercased, e.g. key "action" with value
        // "SEGMENT".
        ParamUtil.addStringValue(xml, AnimActionParam.ACTION.toString().toLowerCase(), actionType.toString().toUpperCase());
        // nClass must not be null, because its id is read here.
        ParamUtil.addLongValue(xml, AnimActionParam.CLASS_ID.toString().toLowerCase(),  nClass.getId());
        ParamUtil.addStringValue(xml, AnimActionParam.DESCRIPTION.toString().toLowerCase(),  actionType.getDescription());

        return ParamUtil.getReturnValue(xml);
    }

    /**
     * Creer une animation "standard" en fonction de l'action passee (cad sans traitement particulier)
     *
     * @param animActionType types d'action
     * @param nClass classe position.
     * @param nViewport viewport courant.
     */
    public static void createStandardAnimation(AnimActionType animActionType, NClass nClass, NViewport nViewport) {
        // A new AnimActionType must be listed in one of these groups. Otherwise it falls into
        // default and throws Error. A null type throws NullPointerException.
        switch  (animActionType) {
            // animations standard :
            case CERCLE_CENTRE_POINT:
            case SEGMENT:
            case CERCLE_3_POINTS:
            case COTATION_LINEAIRE_PARALLELE_SEGMENT:
            case COTATION_LINEAIRE_PARALLELE_2_POINTS:
            case TRANSLATION:
            case COURBE_SUR_SURFACE:
            case PCU_EN_3PTS:
            case PCU_SUR_ENTITE:
                JunonAnimImpl.getInstance().standardAnimCall(getStandardAnimParams(animActionType, nClass));
                break;
            // ces animations ne sont pas standard:
            case IMPRESSION:
            case MAIN_LEVEE:
            case CARACTERES_HORIZONTAUX:
            case CERCLE_RAYON_CENTRE:
            case MESURE:
            case MESURE_2_POINTS_COORDS:
                throw new Error(animActionType + " is not a standard Animation");
            default:
                throw new Error("Unexpected value : " + animActionType.toString());
        }
    }

    /**
     * Creer une animation de type mainlevee libre.
     *
     * @param ac     la classe de la geometrie mainlevee.
     * @param numVue la vue.
     */
    public static void createMainleveeAnimation(NClass ac, NViewport numVue) {
        // The step is fixed at 1 for every freehand animation, so callers cannot choose it.
        float step = 1.f;
        JunonAnimImpl.getInstance().mainLevee(AnimActionType.MAIN_LEVEE.getDescription(), ac, step);
    }

    /**
     * Creer une animation de type mesure entre points.
     *
     * @param nClass la classe de la geometrie grahique
     * @param numVue la vue.
     */
    public static void createMesure2PointsAnimation(NClass nClass, NViewport numVue) {
        // This uses the MESURE description. The coordinate variant below uses
        // MESURE_2_POINTS_COORDS instead.
        JunonAnimImpl.getInstance().mesure2Points(AnimActionType.MESURE.getDescription(), nClass);
    }

    /**
     * Creer une animation de type mesure entre plusieurs points avec les coordonnees en x-y.
     *
     * @param nClass la classe de la geometrie grahique
     * @param numVue la vue.
     */
    public static void createMesure2PointsCoordsAnimation(NClass nClass, NViewport numVue) {
        JunonAnimImpl.getInstance().mesure2PointsCoord(AnimActionType.MESURE_2_POINTS_COORDS.getDescription(), nClass);
    }

    /**
     * Creer une animation de type cercle rayon centre.
     *
     * @param nClass la classe de la geometrie grahique.
     * @param nViewport la vue.
     */
    public static void createCircleRayonCentreAnimation(NClass nClass, NViewport nViewport) {
        JunonAnimImpl.getInstance().circleRayonCentre(AnimActionType.CERCLE_RAYON_CENTRE.getDescription(), nClass);
    }

    /**
     * Lance l'animation d'ajout d'un texte horizontal.
     */
    public static void createTextAnimation(NClass nClass, NViewport viewPort) {
          JunonAnimImpl.getInstance().addAString(AnimActionType.CARACTERES_HORIZONTAUX.getDescription(), nClass);
    }

    /**
     * Lance l'impression de la vue avec les options donnees
     */
    public static void createPrintAnimation(NClass nClass, NViewport nViewport, NPrintOption printOption) {
        // Printing goes through JunonMiscImpl rather than JunonAnimImpl and needs only the
        // viewport and the options.
        JunonMiscImpl.getInstance().print(nViewport, printOption);
    }

}
