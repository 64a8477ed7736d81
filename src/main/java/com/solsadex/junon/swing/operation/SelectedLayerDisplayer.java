/*
 * Label listing the selected layer ids, with the project's current layer in bold, plus a tooltip
 * table pairing each id with its name. setSelection copies the list and stores the project used by
 * isCurrent and getName. activeLayerChanged re-renders from that copy when the current layer
 * changes.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Gestion de l'affichage de la liste des layers sélectionnés
 *
 */
public class SelectedLayerDisplayer extends JLabel
{
	private static final long serialVersionUID = 1L;
	private final List<NLayer> selectedLayers = new ArrayList<NLayer>();
	private NProject nProject;
	
	public void setSelection(List<NLayer> selection, NProject nProject)
	{
		this.nProject = nProject;
		
		// A null or empty selection clears the copy and the text, and the tooltip becomes null.
		if(selection != null && ! selection.isEmpty()){
			selectedLayers.clear();
			selectedLayers.addAll(selection);
			setText(getTextString(selection));
		}
		else{
			selectedLayers.clear();
			setText(null);
			
		}
		
		setToolTipText(getToolTipString());
	}
	
	
	public void activeLayerChanged(){
		
		if(selectedLayers != null && ! selectedLayers.isEmpty()){
			// The project saved by setSelection decides which layer is bold.
			setText(getTextString(selectedLayers));
		}
		
		setToolTipText(getToolTipString());
		
	}

	/**
	 * Retourne le message à afficher sur le composant
	 * @return
	 */
	private String getTextString(List<NLayer> selection)
	{
		StringBuilder sb= new StringBuilder();
		
		// On passe en <html> afin de mettre en gras le layer courant
		//
		sb.append("<html>");
		// Each id is followed by a space. Example: layers 3 and 5, with 5 current, give the text
		// <html>3 <b>5</b> followed by a trailing space.
		for(NLayer l : selection){
			if(l.isCurrent(nProject))
			{
				sb.append("<b>");
				sb.append(l.getId());
				sb.append("</b>");
			}
			else
			{
				sb.append(l.getId());
			}
			sb.append(" ") ;
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Retourne le message à afficher sur le tooltip
	 * @return
	 */
	private String getToolTipString(){

		if(selectedLayers.isEmpty()){
			// In Swing, a null tooltip text removes the tooltip.
			return null;
		}
		else
		{
			StringBuilder sb= new StringBuilder();
			sb.append("<html>");

			sb.append("<table cellpadding=0 cellspacing =0> ");
			
			for(NLayer l : selectedLayers){
				sb.append("<tr><td>");
				
				if(l.isCurrent(nProject))
				{
					sb.append("<B>");
					sb.append(l.getId());
					sb.append("</B>");
				}
				else
				{
					sb.append(l.getId());
				}
				
				sb.append("</td><td>");
				sb.append(" : ");
				sb.append("</td><td>");
				
				
				if(l.isCurrent(nProject))
				{
					sb.append("<B>");
					sb.append(l.getName(nProject));
					sb.append("</B>");
				}
				else
				{
					sb.append(l.getName(nProject));
					
				}
				sb.append("</td></tr>");
				
			}
			sb.append("</table>");
			
			return sb.toString();
		}
	}	
}
