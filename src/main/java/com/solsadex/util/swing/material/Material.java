package com.solsadex.util.swing.material;

import com.solsadex.basic.dictionnary.DictionnaryValue;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Color;
import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * Classe définissant un matériaux virtuel de Phong.
 */
public class Material implements Serializable
{

    /** La version */
    private static final long serialVersionUID = 1L;

    /** Id du matériau */
    private long id = Long.MIN_VALUE;

    /** Description de l'objet */
    private DictionnaryValue descr;

    /** Couleur ambiante diffuse */
    private Color ambientColor = Color.WHITE;

    /** Coefficient de diffusion ambiante (Ka). */
    private float ambientCoefficient = 1;

    /** Couleur diffuse */
    private Color diffuseColor = Color.WHITE;

    /** Coefficient de diffusion diffuse (Kd). */
    private float diffuseCoefficient = 1;

    /** Couleur spéculaire */
    private Color specularColor = Color.WHITE;

    /** Coefficient de diffusion spéculaire (Ks). */
    private float specularCoefficient = 1;

    /** Couleur émise */
    private Color emissionColor = Color.WHITE;

    /** Coefficient de diffusion émise (Ke). */
    private float emissionCoefficient = 0;

    /** Coefficient de rugosité de la réflexion spéculaire. */
    private float roughness = 0.25f;

    /** Identifiant externe */
    private String externalId;

    /** Flag indiquand si le matériau est inactif */
    private boolean inactive = false;

    /**
     * Constructeur par défaut. </br>
     * Crée un matériau vide par défaut
     */
    public Material()
    {
        // The default locale gets the "dic_new" entry as its description. The id stays
        // Long.MIN_VALUE, while the private constructor uses 0, so the two kinds of new material
        // can be told apart by id.
        descr = new DictionnaryValue();
        descr.add( Locale.getDefault(), BasicPluginManagement.getInstance().getString( "dic_new" ) );
    }

    /**
     * Constructeur privé.
     *
     * @param aDescr la description.
     * @param aDiffuseColor la couleur diffuse du matériau.
     * @param aRoughness la rugosité.
     * @param aExternalId l'identifiant externe.
     * @param aInactive si le matériau est inactive Material
     */
    private Material(DictionnaryValue aDescr,
                     Color aAmbientColor, float aAmbientCoefficient,
                     Color aDiffuseColor, float aDiffuseCoefficient,
                     Color aSpecularColor, float aSpecularCoefficient,
                     Color aEmissiveColor, float aEmissiveCoefficient,
                     float aRoughness,
                     String aExternalId, boolean aInactive)
    {
        // Delegates with id 0. Every other value is copied the same way the full constructor does
        // it.
        this( 0L, aDescr, aAmbientColor, aAmbientCoefficient, aDiffuseColor, aDiffuseCoefficient, aSpecularColor, aSpecularCoefficient,
            aEmissiveColor, aEmissiveCoefficient, aRoughness,
            aExternalId, aInactive );

    }

    /**
     * Constructeur complet.
     *
     * @param aId l'id base de donnée.
     * @param aDescr la description.
     * @param aDiffuseColor la couleur diffuse du matériau.
     * @param aRoughness la rugosité.
     * @param aExternalId l'identifiant externe.
     * @param aInactive si le matériau est inactive Material
     */
    public Material( long aId, DictionnaryValue aDescr,
                     Color aAmbientColor, float aAmbientCoefficient,
                     Color aDiffuseColor, float aDiffuseCoefficient,
                     Color aSpecularColor, float aSpecularCoefficient,
                     Color aEmissiveColor, float aEmissiveCoefficient,
                     float aRoughness,
                     String aExternalId, boolean aInactive )
    {
        super();
        this.id = aId;
        // The description and colours are copied, so later changes to the caller's description
        // object do not reach this material. Null arguments stay null and do not fall back to the
        // white defaults.
        this.descr = aDescr != null ? new DictionnaryValue( aDescr ) : null;
        // new Color(int) sets alpha to 255. A translucent argument is therefore stored opaque, and
        // no longer equals the colour that was passed in.
        this.ambientColor = ( aAmbientColor != null ) ? new Color( aAmbientColor.getRGB() ) : null;
        this.ambientCoefficient = aAmbientCoefficient;
        this.diffuseColor = ( aDiffuseColor != null ) ? new Color( aDiffuseColor.getRGB() ) : null;
        this.diffuseCoefficient = aDiffuseCoefficient;
        this.specularColor = ( aSpecularColor != null ) ? new Color( aSpecularColor.getRGB() ) : null;
        this.specularCoefficient = aSpecularCoefficient;
        this.emissionColor = ( aEmissiveColor != null ) ? new Color( aEmissiveColor.getRGB() ) : null;
        this.emissionCoefficient = aEmissiveCoefficient;
        this.roughness = aRoughness;
        this.externalId = aExternalId;
        this.inactive = aInactive;
    }

    /**
     * Constructeur de recopie.
     */
    public Material( Material mat )
    {
        // Copies the id as well, so the copy equals the source under equals(). A null argument
        // throws NullPointerException.
        this(mat.getId(),
            mat.getDescr(),
            mat.getAmbientColor(), mat.getAmbientCoefficient(),
            mat.getDiffuseColor(), mat.getDiffuseCoefficient(),
            mat.getSpecularColor(), mat.getSpecularCoefficient(),
            mat.getEmissionColor(), mat.getEmissionCoefficient(),
            mat.getRoughness(),
            mat.getExternalId(),
            mat.isInactive() );
    }

    /**
     * Met à jour l'objet avec les valeurs de l'objet en paramètre. </br>
     *
     * @param mat l'objet contenant les valeurs ).
     */
    public void update( Material mat )
    {
        // Unlike the copy constructor, this shares the source's description object instead of
        // copying it. Later edits to that description show up in both materials. Sharing the
        // colours has no such effect because Color is immutable.
        this.id = mat.getId();
        this.descr = mat.descr;
        this.ambientColor = mat.ambientColor;
        this.ambientCoefficient = mat.ambientCoefficient;
        this.diffuseColor = mat.diffuseColor;
        this.diffuseCoefficient = mat.diffuseCoefficient;
        this.specularColor = mat.specularColor;
        this.specularCoefficient = mat.specularCoefficient;
        this.emissionColor = mat.emissionColor;
        this.emissionCoefficient = mat.emissionCoefficient;
        this.roughness = mat.roughness;
        this.externalId = mat.externalId;
        this.inactive = mat.inactive;
    }

    /**
     * Accesseur du champ 'id'.
     *
     * @return id.
     */
    public long getId()
    {
        return id;
    }

    /**
     * Mutateur du champ 'id'.
     *
     * @param aId la id à définir.
     */
    public void setId( long aId )
    {
        this.id = aId;
    }

    /**
     * Accesseur du champ 'descr'.
     *
     * @return descr.
     */
    public DictionnaryValue getDescr()
    {
        return descr;
    }

    /**
     * Mutateur du champ 'descr'.
     *
     * @param aDescr la descr à définir.
     */
    public void setDescr( DictionnaryValue aDescr )
    {
        // Stores the reference as given, with no copy and no null check. The same holds for every
        // setter below.
        this.descr = aDescr;
    }

    /**
     * Accesseur du champ 'ambientColor'.
     *
     * @return ambientColor.
     */
    public Color getAmbientColor()
    {
        return ambientColor;
    }

    /**
     * Mutateur du champ 'ambientColor'.
     *
     * @param ambientColor la ambientColor à définir.
     */
    public void setAmbientColor( Color ambientColor )
    {
        this.ambientColor = ambientColor;
    }

    /**
     * Accesseur du champ 'ambientCoefficient'.
     *
     * @return ambientCoefficient.
     */
    public float getAmbientCoefficient()
    {
        return ambientCoefficient;
    }

    /**
     * Mutateur du champ 'ambientCoefficient'.
     *
     * @param ambientCoefficient la ambientCoefficient à définir.
     */
    public void setAmbientCoefficient( float ambientCoefficient )
    {
        this.ambientCoefficient = ambientCoefficient;
    }

    /**
     * Accesseur du champ 'diffuseColor'.
     *
     * @return diffuseColor.
     */
    public Color getDiffuseColor()
    {
        return diffuseColor;
    }

    /**
     * Mutateur du champ 'diffuseColor'.
     *
     * @param diffuseColor la diffuseColor à définir.
     */
    public void setDiffuseColor( Color diffuseColor )
    {
        this.diffuseColor = diffuseColor;
    }

    /**
     * Accesseur du champ 'diffuseCoefficient'.
     *
     * @return diffuseCoefficient.
     */
    public float getDiffuseCoefficient()
    {
        return diffuseCoefficient;
    }

    /**
     * Mutateur du champ 'diffuseCoefficient'.
     *
     * @param diffuseCoefficient la diffuseCoefficient à définir.
     */
    public void setDiffuseCoefficient( float diffuseCoefficient )
    {
        this.diffuseCoefficient = diffuseCoefficient;
    }

    /**
     * Accesseur du champ 'specularColor'.
     *
     * @return specularColor.
     */
    public Color getSpecularColor()
    {
        return specularColor;
    }

    /**
     * Mutateur du champ 'specularColor'.
     *
     * @param specularColor la specularColor à définir.
     */
    public void setSpecularColor( Color specularColor )
    {
        this.specularColor = specularColor;
    }

    /**
     * Accesseur du champ 'specularCoefficient'.
     *
     * @return specularCoefficient.
     */
    public float getSpecularCoefficient()
    {
        return specularCoefficient;
    }

    /**
     * Mutateur du champ 'specularCoefficient'.
     *
     * @param specularCoefficient la specularCoefficient à définir.
     */
    public void setSpecularCoefficient( float specularCoefficient )
    {
        this.specularCoefficient = specularCoefficient;
    }

    /**
     * Accesseur du champ 'emissionColor'.
     *
     * @return emissionColor.
     */
    public Color getEmissionColor()
    {
        return emissionColor;
    }

    /**
     * Mutateur du champ 'emissionColor'.
     *
     * @param emissionColor la emissionColor à définir.
     */
    public void setEmissionColor( Color emissionColor )
    {
        this.emissionColor = emissionColor;
    }

    /**
     * Accesseur du champ 'emissionCoefficient'.
     *
     * @return emissionCoefficient.
     */
    public float getEmissionCoefficient()
    {
        return emissionCoefficient;
    }

    /**
     * Mutateur du champ 'emissionCoefficient'.
     *
     * @param emissionCoefficient la emissionCoefficient à définir.
     */
    public void setEmissionCoefficient( float emissionCoefficient )
    {
        this.emissionCoefficient = emissionCoefficient;
    }

    /**
     * Accesseur du champ 'roughness'.
     *
     * @return roughness.
     */
    public float getRoughness()
    {
        return roughness;
    }

    /**
     * Mutateur du champ 'roughness'.
     *
     * @param roughness la roughness à définir.
     */
    public void setRoughness( float roughness )
    {
        this.roughness = roughness;
    }

    /**
     * Accesseur du champ 'externalId'.
     *
     * @return externalId.
     */
    public String getExternalId()
    {
        return externalId;
    }

    /**
     * Mutateur du champ 'externalId'.
     *
     * @param externalId la externalId à définir.
     */
    public void setExternalId( String externalId )
    {
        this.externalId = externalId;
    }

    /**
     * Accesseur du champ 'inactive'.
     *
     * @return inactive.
     */
    public boolean isInactive()
    {
        return inactive;
    }

    /**
     * Mutateur du champ 'inactive'.
     *
     * @param inactive la inactive à définir.
     */
    public void setInactive( boolean inactive )
    {
        this.inactive = inactive;
    }

    /**
     * Permet d'avoir une texture ave une couleur unie.
     *
     * @param color la couleur de ce matériau.
     */
    public void setSmoothColor( Color color )
    {
        // The ambient coefficient is 0, so the ambient colour has no weight here. Emission is
        // turned off with a black colour. A null colour falls back to white. Id, description,
        // external id and the inactive flag are left as they are.
        this.ambientCoefficient = 0;
        this.ambientColor = ( color != null ? color : Color.WHITE );
        this.diffuseCoefficient = 1;
        this.diffuseColor = ( color != null ? color : Color.WHITE );
        this.specularCoefficient = 0.2f;
        this.specularColor = Color.WHITE;
        this.roughness = 0.25f;
        this.emissionCoefficient = 0;
        this.emissionColor = Color.BLACK;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        // Exact class equality means a Material never equals a MaterialWithTexture, which keeps
        // equals symmetric between the two classes. The description is not compared, so materials
        // that differ only by description are equal.
        if( obj != null && getClass() == obj.getClass() )
        {
            Material other = (Material) obj;
            // Float.compare separates 0.0f from -0.0f and treats NaN as equal to NaN. This matches
            // the floatToIntBits values used in hashCode.
            return this.id == other.id &&
                this.inactive == other.inactive &&
                Objects.equals( this.externalId, other.externalId ) &&
                Float.compare( this.roughness, other.roughness ) == 0 &&
                Float.compare( this.emissionCoefficient, other.emissionCoefficient ) == 0 &&
                Float.compare( this.specularCoefficient, other.specularCoefficient ) == 0 &&
                Float.compare( this.diffuseCoefficient, other.diffuseCoefficient ) == 0 &&
                Float.compare( this.ambientCoefficient, other.ambientCoefficient ) == 0 &&
                Objects.equals( this.diffuseColor, other.diffuseColor ) &&
                Objects.equals( this.ambientColor, other.ambientColor ) &&
                Objects.equals( this.specularColor, other.specularColor ) &&
                Objects.equals( this.emissionColor, other.emissionColor );
        }
        return false;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same fields as equals and likewise leaves out the description, so equal
        // materials always hash alike. The id is folded to 32 bits by XOR-ing its high and low
        // halves.
        int hash = 7;
        hash = 71 * hash + (int) ( this.id ^ ( this.id >>> 32 ) );
        hash = 71 * hash + Objects.hashCode( this.ambientColor );
        hash = 71 * hash + Float.floatToIntBits( this.ambientCoefficient );
        hash = 71 * hash + Objects.hashCode( this.diffuseColor );
        hash = 71 * hash + Float.floatToIntBits( this.diffuseCoefficient );
        hash = 71 * hash + Objects.hashCode( this.specularColor );
        hash = 71 * hash + Float.floatToIntBits( this.specularCoefficient );
        hash = 71 * hash + Objects.hashCode( this.emissionColor );
        hash = 71 * hash + Float.floatToIntBits( this.emissionCoefficient );
        hash = 71 * hash + Float.floatToIntBits( this.roughness );
        hash = 71 * hash + Objects.hashCode( this.externalId );
        hash = 71 * hash + ( this.inactive ? 1 : 0 );
        return hash;
    }
}
