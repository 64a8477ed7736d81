package com.solsadex.util.swing.material;

import com.solsadex.basic.dictionnary.DictionnaryValue;

import java.awt.Color;
import java.util.Objects;

/**
 * Classe définissant un matériaux de Phong avec texture
 */
public class MaterialWithTexture extends Material
{

    /** La version */
    private static final long serialVersionUID = 1L;

    /** Nom fichier texture */
    private String textureFileName;

    /** Nom fichier texture normal map */
    private String normalMapFileName;

    /**
     * Constructeur par défaut.
     */
    public MaterialWithTexture()
    {
        // Both file names start as null. The base fields take the Material defaults, including id
        // Long.MIN_VALUE.
        super();
    }

    /**
     * Constructeur complet.
     *
     * @param aDescr la description.
     * @param aDiffuseColor la couleur diffuse du matériau.
     * @param aRoughness la rugosité.
     * @param aExternalId l'identifiant externe.
     * @param aInactive si le matériau est inactive Material
     */
    public MaterialWithTexture( long aId, DictionnaryValue aDescr,
                                Color aAmbientColor, float aAmbientCoefficient,
                                Color aDiffuseColor, float aDiffuseCoefficient,
                                Color aSpecularColor, float aSpecularCoefficient,
                                Color aEmissiveColor, float aEmissiveCoefficient,
                                float aRoughness,
                                String aExternalId, boolean aInactive,
                                String textureFileName, String normalMapFileName )
    {
        super( aId, aDescr,
            aAmbientColor, aAmbientCoefficient,
            aDiffuseColor, aDiffuseCoefficient,
            aSpecularColor, aSpecularCoefficient,
            aEmissiveColor, aEmissiveCoefficient,
            aRoughness,
            aExternalId, aInactive );
        this.textureFileName = textureFileName;
        this.normalMapFileName = normalMapFileName;

    }

    /**
     * Constructeur à partir d'un objet Material.
     *
     * @param mat l'objet Material.
     * @param aTextureFileName le nom du fichier de texture.
     * @param aNormalMapFileName le nom du fichier de normal map.
     */
    public MaterialWithTexture( Material mat, String aTextureFileName, String aNormalMapFileName )
    {
        // Only the Material part of mat is copied. If mat is itself a MaterialWithTexture, its
        // file names are ignored in favour of the two arguments.
        super( mat );
        this.textureFileName = aTextureFileName;
        this.normalMapFileName = aNormalMapFileName;
    }

    /**
     * Constructeur de recopie.
     */
    public MaterialWithTexture( MaterialWithTexture mat )
    {
        // Reads the file names straight from mat's fields. A null mat throws NullPointerException.
        this(mat.getId(),
            mat.getDescr(),
            mat.getAmbientColor(), mat.getAmbientCoefficient(),
            mat.getDiffuseColor(), mat.getDiffuseCoefficient(),
            mat.getSpecularColor(), mat.getSpecularCoefficient(),
            mat.getEmissionColor(), mat.getEmissionCoefficient(),
            mat.getRoughness(),
            mat.getExternalId(),
            mat.isInactive(),
            mat.textureFileName, mat.normalMapFileName );

    }

    /**
     * Met à jour l'objet avec les valeurs de l'objet en paramètre. </br>
     *
     * @param mat l'objet contenant les valeurs ).
     */
    public void update( MaterialWithTexture mat )
    {
        // The base fields follow Material.update, so the description object is shared with mat
        // rather than copied.
        super.update( mat );

        this.textureFileName = mat.textureFileName;
        this.normalMapFileName = mat.normalMapFileName;

    }

    /**
     * @see Material#update(Material)
     */
    @Override
    public void update( Material mat )
    {
        // The overload picked at compile time depends on the static type, so this override routes
        // a MaterialWithTexture held as a Material to the method that also copies file names. A
        // plain Material leaves both file names unchanged.
        if( mat instanceof MaterialWithTexture )
        {
            update( (MaterialWithTexture) mat );
        }
        else
        {
            super.update( mat );
        }
    }

    /**
     * Accesseur du champ 'textureFileName'.
     *
     * @return textureFileName.
     */
    public String getTextureFileName()
    {
        return textureFileName;
    }

    /**
     * Mutateur du champ 'textureFileName'.
     *
     * @param textureFileName la textureFileName à définir.
     */
    public void setTextureFileName( String textureFileName )
    {
        this.textureFileName = textureFileName;
    }

    /**
     * Accesseur du champ 'normalMapFileName'.
     *
     * @return normalMapFileName.
     */
    public String getNormalMapFileName()
    {
        return normalMapFileName;
    }

    /**
     * Mutateur du champ 'normalMapFileName'.
     *
     * @param normalMapFileName la normalMapFileName à définir.
     */
    public void setNormalMapFileName( String normalMapFileName )
    {
        this.normalMapFileName = normalMapFileName;
    }

    /**
     * @see Material#equals(Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        // A plain Material is never equal, because it fails this instanceof test. Material.equals
        // rejects the other direction by class, so the two stay symmetric. The description is not
        // compared, as in the base class.
        if( obj instanceof MaterialWithTexture )
        {
            MaterialWithTexture other = (MaterialWithTexture) obj;
            return this.getId() == other.getId() &&
                this.isInactive() == other.isInactive() &&
                Objects.equals( this.getExternalId(), other.getExternalId() ) &&
                Float.compare( this.getRoughness(), other.getRoughness() ) == 0 &&
                Float.compare( this.getEmissionCoefficient(), other.getEmissionCoefficient() ) == 0 &&
                Float.compare( this.getSpecularCoefficient(), other.getSpecularCoefficient() ) == 0 &&
                Float.compare( this.getDiffuseCoefficient(), other.getDiffuseCoefficient() ) == 0 &&
                Float.compare( this.getAmbientCoefficient(), other.getAmbientCoefficient() ) == 0 &&
                Objects.equals( this.getDiffuseColor(), other.getDiffuseColor() ) &&
                Objects.equals( this.getAmbientColor(), other.getAmbientColor() ) &&
                Objects.equals( this.getSpecularColor(), other.getSpecularColor() ) &&
                Objects.equals( this.getEmissionColor(), other.getEmissionColor() ) &&
                Objects.equals( this.textureFileName, other.textureFileName ) &&
                Objects.equals( this.normalMapFileName, other.normalMapFileName );
        }
        return false;
    }

    /**
     * @see Material#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Starts from the base hash, which covers the same fields this equals compares. A null
        // file name counts as 0.
        int hash = super.hashCode();
        hash = 23 * hash + ( this.textureFileName != null ? this.textureFileName.hashCode() : 0 );
        hash = 23 * hash + ( this.normalMapFileName != null ? this.normalMapFileName.hashCode() : 0 );
        return hash;
    }

}
