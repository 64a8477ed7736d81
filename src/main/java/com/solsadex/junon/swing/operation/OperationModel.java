/*
 * Builds, for one project, a path of graph elements for each part layer, using the layer-table and
 * lay singletons, and trims each path according to the post-filter mode. It also keeps each part's
 * assembly weight, a count per operation nature, and a map from material category to layer. The
 * constructor, resort, setPostFilterCriteria and refresh all clear the parts map and call fill,
 * which tells registered filling listeners when it has finished. The lookup methods then search
 * this filled state. setDisplayedOperationNature does not refill the model, so call it before a
 * fill that uses the OPERATION filter.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.logger.DurationTrackerLogger;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.impl.JunonR2LayImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.event.EventListenerList;

public class OperationModel
{
	private static final LoggerIF LOGGER = Logger.getLogger(OperationModel.class);
	
	private final NProject nProject;
	
	/**
	 * Maps each part layer to its path after reducePath. Fill adds an entry only when the part's
	 * path is non-null and non-empty.
	 */
	private final Map<NLayer, NC10nGraphElemType[]> parts = new HashMap<>();
	/**
	 * Part layers in the order getPartLayers returns them. This can include parts that have no
	 * entry in parts, and it is null after clearStructure until the next fill.
	 */
	private NLayer[] orderedParts;
	
	/**
	 * Assembly weight per part layer. It is built from getUnOrdoredPartLayers and
	 * getPartLayersWeight, which are read as index-aligned arrays.
	 */
	private final Map<NLayer, Integer> groupeAssemblageAccessor = new HashMap<>();
	/**
	 * Distinct weights, in the order they first appear along orderedParts.
	 */
	private final List<Integer> groupeAssemblage = new ArrayList<>();
	
	/**
	 * This default is always replaced by the value passed to the constructor.
	 */
	private OperationSortOrder sortOrder = OperationSortOrder.ASSEMBLY;
	private OperationModelPostFilter postFilterMode = OperationModelPostFilter.FULL;
	private final List<OperationNature> displayedOperationNature = new ArrayList<>();
	/**
	 * Number of path elements per operation nature. It is rebuilt only by initialisation fills
	 * (constructor and refresh), so resorting or changing the post-filter keeps the earlier
	 * counts.
	 */
	private final Map<OperationNature, AtomicInteger> opNatureCounter = new HashMap<>();
	
	private final NClass nClass;
	
	/**
	 * matiere <-> Vignettes
	 */
	private final Map<NLayer, String> matCategAccessor = new HashMap<>();
	
	private final EventListenerList listeners = new EventListenerList();
	
	/**
	 * The model fills itself here with forInitialisation true. No listener can be registered yet,
	 * so this first notification reaches none.
	 */
	public OperationModel(NClass nClass, NProject project, OperationSortOrder sortOrder)
	{
		this.nClass = nClass;
		this.sortOrder = sortOrder;
		this.nProject = project;
		
		fill(true);
	}
	
	public NProject getNProject()
	{
		return this.nProject;
	}
	
	/**
	 * Passing the current order returns at once without refilling. Any other order triggers a fill
	 * that is not an initialisation fill.
	 */
	public void resort(OperationSortOrder sortOrder)
	{
		if(this.sortOrder == sortOrder)
			return;
		
		LOGGER.info("[Operation:resort] : >>" + sortOrder);
		parts.clear();
		this.sortOrder = sortOrder;
		fill(false);
		LOGGER.info("[Operation:resort] : <<" + sortOrder);
	}
	
	public OperationSortOrder getSortOrder()
	{
		return this.sortOrder;
	}
	
	/**
	 * Unlike resort, this always refills, even when the new mode equals the current one.
	 */
	public void setPostFilterCriteria(OperationModelPostFilter newValue)
	{
		this.postFilterMode = newValue;
		
		LOGGER.info("[Operation:setPostFilterCriteria] : >> " + newValue);
		parts.clear();
		fill(false);
		LOGGER.info("[Operation:setPostFilterCriteria] : << " + newValue);
	}
	
	/**
	 * A null or empty list leaves no displayed natures, so the OPERATION filter then drops every
	 * operation element. The change only takes effect at the next fill.
	 */
	public void setDisplayedOperationNature(List<OperationNature> natures)
	{
		this.displayedOperationNature.clear();
		if(natures != null && !natures.isEmpty())
		{
			displayedOperationNature.addAll(natures);
		}
	}
	
	public List<OperationNature> getDisplayedOperationNature()
	{
		return Collections.unmodifiableList(this.displayedOperationNature);
	}
	
	public Map<NLayer, Integer> getGroupeAssemblageAccessor()
	{
		return Collections.unmodifiableMap(groupeAssemblageAccessor);
	}
	
	public List<Integer> getGroupeAssemblage()
	{
		return Collections.unmodifiableList(groupeAssemblage);
	}
	
	/**
	 * True for every layer from getUnOrdoredPartLayers, even one whose path was empty and so has
	 * no entry in parts.
	 */
	public boolean isAPart(NLayer nLayer)
	{
		return groupeAssemblageAccessor.containsKey(nLayer);
	}
	
	/**
	 * Any exception is logged and swallowed. The model then keeps whatever it had built so far,
	 * and listeners are not notified.
	 */
	private void fill(boolean forInitialisation)
	{
		try(DurationTrackerLogger dtl = new DurationTrackerLogger("fill", LOGGER))
		{
			// init structure
			if(forInitialisation)
				this.opNatureCounter.clear();
			
			sortOrder.sort();
			orderedParts = JunonTabCouchesImpl.getInstance().getPartLayers(nProject);
			int[] poids = JunonTabCouchesImpl.getInstance().getPartLayersWeight(nProject);
			groupeAssemblageAccessor.clear();
			groupeAssemblage.clear();
			NLayer[] unorderedLayers = JunonTabCouchesImpl.getInstance().getUnOrdoredPartLayers(nProject);
			// poids[i] is taken as the weight of unorderedLayers[i], so both arrays must have the
			// same length.
			for(int i=0;i<unorderedLayers.length;i++)
			{
				groupeAssemblageAccessor.put(unorderedLayers[i], poids[i]);
			}
			
			if(orderedParts.length > 0)
			{
				for(NLayer currentLayer : orderedParts)
				{
					Integer poidsC = groupeAssemblageAccessor.get(currentLayer);
					// Example: weights 2, 2, 5, 2 along orderedParts give groupeAssemblage [2, 5].
					if(!groupeAssemblage.contains(poidsC))
						groupeAssemblage.add(poidsC);
					
					NC10nGraphElemType[] path = JunonTabCouchesImpl.getInstance().getPartPath(nProject, currentLayer, true);
					if(path!=null && path.length > 0)
					{
						parts.put(currentLayer, reducePath(path));
						
						// counting op nature
						if(forInitialisation)
						{
							// Counting walks the unreduced path, so the counts ignore the
							// post-filter mode.
							for(NC10nGraphElemType elem : path)
							{
								NLayerNatureType layerType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, elem.getLayer());
								if(layerType==NLayerNatureType.OPERATION)
								{
									int selectedNatureId = JunonR2LayImpl.getInstance().getLayOpNature(nProject, elem.getLayer());
									OperationNature selectedNature = new OperationNature(selectedNatureId);
									// OperationNature equality is by id, so every element with the
									// same nature id adds to one counter.
									if(this.opNatureCounter.containsKey(selectedNature))
									{
										this.opNatureCounter.get(selectedNature).incrementAndGet();
									}
									else
									{
										this.opNatureCounter.put(selectedNature, new AtomicInteger(1));
									}
								}
							}
						}
					}
				}
			}
			
			// category materiaux
			initCategAccessor();
			
			fireModelIsFilled(forInitialisation);
		}
		catch (Exception e)
		{
			// catch errors for model construction
			LOGGER.error(null, e);
		}
	}
	
	/**
	 * True when the layer's nature is PIECE or when the lay singleton reports that the layer
	 * contains a part.
	 */
	public boolean containsContourExtOrPart(NLayer layer)
	{
		boolean isLayContour = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, layer) == NLayerNatureType.PIECE;
		boolean isLayWithPart = JunonR2LayImpl.getInstance().containsPart(nProject, layer);

		return (isLayContour || isLayWithPart);
	}
	
	/**
	 * Maps only vignette layers that pass containsContourExtOrPart. A null or blank material is
	 * stored as "-0-", so no value in the map is blank.
	 */
	public void initCategAccessor()
	{
		matCategAccessor.clear();
		for(NLayer layer : JunonTabCouchesImpl.getInstance().getVignettesLayers())
		{
			if( containsContourExtOrPart(layer) )
			{
				String k = JunonTabCouchesImpl.getInstance().getMatiere(nProject, layer);
				if(k!=null && !k.isBlank())
					matCategAccessor.put(layer, k);
				else
					matCategAccessor.put(layer, "-0-"); 
			}
		}
	}
	
	/**
	 * Returns each category once, sorted as strings. Example: values A, -0-, B, A give [-0-, A,
	 * B], because '-' sorts before letters.
	 */
	public List<String> getMatCatUsed()
	{
		List<String> result;
		if(matCategAccessor.isEmpty())
		{
			result = new ArrayList<>();
		}
		else
		{
			result = matCategAccessor.values().stream()
					.distinct()
					.map(matCatFiltered -> matCatFiltered.isBlank() ? "-0-" : matCatFiltered)
					.distinct()
					.sorted()
					.collect(Collectors.toList());
		}
		
		return result;
	}
	
	/**
	 * Keeps layers whose category equals matCateg exactly and orders them by ascending id.
	 * Example: ids 9, 4, 7 give 4, 7, 9.
	 */
	public List<NLayer> getMatCatLayers(String matCateg)
	{
		List<NLayer> result;
		if(matCategAccessor.isEmpty())
		{
			result = new ArrayList<>();
		}
		else
		{
			result = matCategAccessor.entrySet().stream()
					.filter(entry -> entry.getValue().equals(matCateg))
					.map(Map.Entry::getKey)
					.sorted( (o1, o2) -> o1.getId() - o2.getId() )
					.collect(Collectors.toList());
		}
		
		return result;
	}
	
	public Map<OperationNature, AtomicInteger> getOpNatureCounter()
	{
		return Collections.unmodifiableMap(opNatureCounter);
	}
	
	private NC10nGraphElemType[] reducePath(NC10nGraphElemType[] path)
	{
		switch (postFilterMode)
		{
			case LAST_ONLY:
				return reducePathLastOnly(path);

			case OPERATION:
				return reducePathOperationFiltered(path);

			case FULL:
			default:
				return path;
		}
	}
	
	/**
	 * Elements with no nature are kept. An operation is kept only if its nature is displayed, and
	 * a tool only if the element just before it was kept. Example: [piece, opA, tool1, opB, tool2]
	 * with only B displayed gives [piece, opB, tool2].
	 */
	private NC10nGraphElemType[] reducePathOperationFiltered(NC10nGraphElemType[] path)
	{
		List<NC10nGraphElemType> result = new ArrayList<>();
		for(int indice=0; indice < path.length; indice++)
		{
			NC10nGraphElemType elem = path[indice];
			NLayerNatureType layerType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, elem.getLayer());
			if(null==layerType)
				result.add(elem);
			
			else
			{
				switch (layerType)
				{
					case OPERATION:
						int selectedNatureId = JunonR2LayImpl.getInstance().getLayOpNature(nProject, elem.getLayer());
						OperationNature selectedNature = new OperationNature(selectedNatureId);
						if(displayedOperationNature.contains(selectedNature))
							result.add(elem);
						break;
					
					case OUTILS:
						if( result.contains(path[indice-1]) )
							result.add(elem);
						break;

					default:
						result.add(elem);
						break;
				}
			}
		}

		NC10nGraphElemType[] resultA = new NC10nGraphElemType[result.size()];
		result.toArray(resultA);
		return resultA;
	}
	
	/**
	 * Keeps the first element, then the second if it is a precut piece, then the next-to-last if
	 * the last is a tool, then the last. Example: [part, precut, op1, op2, tool] gives [part,
	 * precut, op2, tool]. The path must be non-empty, which fill ensures.
	 */
	private NC10nGraphElemType[] reducePathLastOnly(NC10nGraphElemType[] path)
	{
		int lastIndex = path.length-1;
		
		List<NC10nGraphElemType> result = new ArrayList<>();
		result.add(path[0]); // layer part
		if(path.length>1)
		{
			NC10nGraphElemType precut = path[1];
			NLayerNatureType layerType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, precut.getLayer());
			if(layerType == NLayerNatureType.PIECE_PRECOUPE)
				result.add(precut); // precut

			NC10nGraphElemType last = path[lastIndex];
			NC10nGraphElemType lastPrevious = path[lastIndex-1];
			NLayerNatureType lastOneLayerType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, last.getLayer());
			if(lastOneLayerType == NLayerNatureType.OUTILS)
				result.add(lastPrevious); // tool


			result.add(last); // last opération
		}

		NC10nGraphElemType[] resultA = new NC10nGraphElemType[result.size()];
		result.toArray(resultA);
		return resultA;
	}
	
	/**
	 * Counts only parts with a non-empty path, so this can be smaller than orderedParts.length.
	 */
	public int getNbStream()
	{
		return parts.size();
	}
	
	public Map<NLayer, NC10nGraphElemType[]> getParts()
	{
		return Collections.unmodifiableMap(parts);
	}
	
	/**
	 * Returns the internal array itself, not a copy.
	 */
	public NLayer[] getOrderedParts()
	{
		return orderedParts;
	}
	
	/**
	 * Returns the map's own key set, not an unmodifiable view.
	 */
	public Set<NLayer> getMatCategLayers()
	{
		return this.matCategAccessor.keySet();
	}
	
	/**
	 * Refills as an initialisation, so the operation-nature counts are rebuilt.
	 */
	public void refresh()
	{
		parts.clear();
		
		fill(true);
	}
	
	/**
	 * Returns the whole path of the first part, in HashMap iteration order, that holds the layer
	 * as an element not flagged as a second stream. Returns null if no part does.
	 */
	public NC10nGraphElemType[] getStreamContaining(NLayer layerToFind)
	{
		for(NLayer part : parts.keySet())
		{
			for(NC10nGraphElemType elem : parts.get(part))
			{
				if(elem.getLayer().equals(layerToFind) && !elem.isSecondStream())
				{
					return parts.get(part);
				}
			}
		}
		
		return null;
	}

	/**
	 * Inside the found path, returns the first element with the layer, without checking the
	 * second-stream flag.
	 */
	public NC10nGraphElemType getPathOfLayer(NLayer layerToFind)
	{
		NC10nGraphElemType[] fullPath = getStreamContaining(layerToFind);
		if(fullPath!=null)
		{
			for(NC10nGraphElemType element : fullPath)
			{
				if(element.getLayer().equals(layerToFind))
				{
					return element;
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks the layer's path and collects PIECE and SUBSET elements that come before the layer. It
	 * returns the last of them, or the layer itself if there are none. Example: for [P piece, op1,
	 * S subset, op2], op2 gives S and P gives P. The layer must appear in some path.
	 */
	public NLayer getReferenceParent(NLayer layer)
	{
		NC10nGraphElemType[] stream = getStreamContaining(layer);
		List<NC10nGraphElemType> before = new ArrayList<>();
		for(NC10nGraphElemType elem : stream)
		{
			if(elem.getLayer().equals(layer))
			{
				if(before.isEmpty())
					return layer;
				return getLastLayer(before);
			}
			
			NLayerNatureType layerNature = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, elem.getLayer());
			if(layerNature==NLayerNatureType.PIECE || layerNature==NLayerNatureType.SUBSET)
				before.add(elem);
		}
		
		// should not happen
		return null;
	}
	
	private NLayer getLastLayer(List<NC10nGraphElemType> list)
	{
		if(list.isEmpty())
			return null;
		
		return list.get(list.size()-1).getLayer();
	}
	
	public NC10nGraphElemType findC10NLayer(NLayer nLayer)
	{
		return findC10NLayer(nLayer.getId());
	}
	
	/**
	 * Searches every path, second-stream elements included, and returns the first element whose
	 * layer has the id. If several parts hold it, HashMap iteration order decides which is
	 * returned.
	 */
	public NC10nGraphElemType findC10NLayer(int layerId)
	{
		for(NLayer part : parts.keySet())
		{
			for(NC10nGraphElemType elem : parts.get(part))
			{
				if(elem.getLayer().getId()==layerId)
				{
					return elem;
				}
			}
		}
		
		return null;
	}

	/**
	 * Case-insensitive substring match on layer names, first over path layers and then over
	 * category layers. No layer is added twice.
	 */
	public List<NLayer> getLayersMatchingName(String name)
	{
		List<NLayer> result = new ArrayList<>();
		parts.keySet().forEach(part -> {
			for(NC10nGraphElemType elem : parts.get(part))
			{
				if(elem.getLayer().getName(nProject).toLowerCase().contains(name.toLowerCase()) &&
						!result.contains(elem.getLayer()))
					result.add(elem.getLayer());
			}
		});
		
		if( ! matCategAccessor.isEmpty() )
		{
			matCategAccessor.keySet().stream()
			.filter((l) -> {
				return l.getName(nProject).toLowerCase().contains(name.toLowerCase()) &&
						!result.contains(l);
			})
			.forEachOrdered( (l) -> {
				result.add(l);
			} );
		}
		
		return result;
	}
	
	/**
	 * Looks in the paths first and then falls back to the category-map layers.
	 */
	public NLayer findNLayer(int layerId)
	{
		NC10nGraphElemType elem = findC10NLayer(layerId);
		if(elem!=null)
			return elem.getLayer();
		
		if(!matCategAccessor.isEmpty())
		{
			for(NLayer l : matCategAccessor.keySet())
			{
				if(l.getId()==layerId)
					return l;
			}
		}
		
		return null;
	}
	
	public NLayer getPartOf(NC10nGraphElemType nonPartLayer)
	{
		for(NLayer part : parts.keySet())
		{
			for(NC10nGraphElemType elem : parts.get(part))
			{
				if(elem.equals(nonPartLayer))
				{
					return part;
				}
			}
		}
		
		return null;
	}
	
	public NClass getNClass()
	{
		return nClass;
	}

	public void addFillingListener(OperationModelFillingListener listener)
	{
		listeners.add(OperationModelFillingListener.class, listener);
	}
	
	public boolean isPartOrPrecut(NLayer layer)
	{
		NLayerNatureType layerType = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, layer);
		return (layerType==NLayerNatureType.PIECE_PRECOUPE || layerType==NLayerNatureType.PIECE);
	}
	
	/**
	 * Listeners are called in the order EventListenerList returns them.
	 */
	private void fireModelIsFilled(boolean forInitialisation)
	{
		for(OperationModelFillingListener b : listeners.getListeners(OperationModelFillingListener.class))
        {
            b.operationModelIsFilled(forInitialisation);
        }
	}
	
	/**
	 * Also clears the displayed natures and the counts, and does not notify listeners. Lookups
	 * return null or empty results until the next fill.
	 */
	public void clearStructure()
	{
		parts.clear();
		
		this.orderedParts = null;
		groupeAssemblageAccessor.clear();
		groupeAssemblage.clear();
		this.displayedOperationNature.clear();
		this.opNatureCounter.clear();
		this.matCategAccessor.clear();
	}
}
