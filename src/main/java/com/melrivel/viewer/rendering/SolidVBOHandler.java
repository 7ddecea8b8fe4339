/*
 * Keeps VBO entities for each draw state in three slots: one top entity, one bottom entity and a
 * list of side entities. The get methods create and store an empty slot the first time a state is
 * asked for, so they never return null. The delete methods pass entities to the GLGraphicsManager
 * singleton and then drop the map entries, so a later get creates fresh entities. The dynamic
 * variants touch only side entities whose isDynamic() is true.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SolidVBOHandler {

	/**
	 * EnumMap iterates in enum declaration order, which fixes the order of the getAll results and
	 * of deletion.
	 */
	private final Map<GLDrawOptions.GL_DRAW_STATE, VBOEntity> topVBOEntity = new EnumMap<>(GLDrawOptions.GL_DRAW_STATE.class);
	private final Map<GLDrawOptions.GL_DRAW_STATE, VBOEntity> bottomVBOEntity = new EnumMap<>(GLDrawOptions.GL_DRAW_STATE.class);
	/**
	 * The stored lists are handed out by reference, so callers that add to them change this
	 * handler's state.
	 */
	private final Map<GLDrawOptions.GL_DRAW_STATE, List<VBOEntity>> sideVBOEntities = new EnumMap<>(GLDrawOptions.GL_DRAW_STATE.class);

	/**
	 * This is a get-or-create call, so merely calling it creates the key, and isEmpty() then
	 * returns false even though nothing was drawn into the entity.
	 */
	public VBOEntity getBottomVBOEntity(final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		if (bottomVBOEntity.containsKey(glDrawState)) {
			return bottomVBOEntity.get(glDrawState);
		}
		final VBOEntity bottomVBO = new VBOEntity();
		bottomVBOEntity.put(glDrawState, bottomVBO);
		return bottomVBO;
	}

	/**
	 * Builds a new list on each call that shares the stored entities, so adding to or removing
	 * from the result leaves the map unchanged.
	 */
	public List<VBOEntity> getAllBottomVBOEntities() {
		final List<VBOEntity> bottomVbos = new ArrayList<>();
		for (final VBOEntity vBOList : bottomVBOEntity.values()) {
			bottomVbos.add(vBOList);
		}
		return bottomVbos;
	}

	public VBOEntity getTopVBOEntity(final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		if (topVBOEntity.containsKey(glDrawState)) {
			return topVBOEntity.get(glDrawState);
		}
		final VBOEntity topVBO = new VBOEntity();
		topVBOEntity.put(glDrawState, topVBO);
		return topVBO;
	}

	public List<VBOEntity> getAllTopVBOEntities() {
		final List<VBOEntity> topVbos = new ArrayList<>();
		for (final VBOEntity vBOList : topVBOEntity.values()) {
			topVbos.add(vBOList);
		}
		return topVbos;
	}

	/**
	 * Returns the live stored list, so adding to it has the same effect as addSideVBOEntity.
	 */
	public List<VBOEntity> getSideVBOEntities(final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		if (sideVBOEntities.containsKey(glDrawState)) {
			return sideVBOEntities.get(glDrawState);
		}
		final List<VBOEntity> sideVBOList = new ArrayList<>();
		sideVBOEntities.put(glDrawState, sideVBOList);
		return sideVBOList;
	}

	public List<List<VBOEntity>> getAllSideVBOEntityLists() {
		final List<List<VBOEntity>> sideVbos = new ArrayList<>();
		for (final List<VBOEntity> vBOList : sideVBOEntities.values()) {
			sideVbos.add(vBOList);
		}
		return sideVbos;
	}

	/**
	 * Puts all bottoms first, then all tops, then every side list in enum order; for example,
	 * states A and B with two sides each give [bottomA, bottomB, topA, topB, sideA1, sideA2,
	 * sideB1, sideB2].
	 */
	public List<VBOEntity> getAllVBOEntities() {
		final List<VBOEntity> vboEntities = new ArrayList<>();
		vboEntities.addAll(getAllBottomVBOEntities());
		vboEntities.addAll(getAllTopVBOEntities());
		for (final List<VBOEntity> sideListVBOEntities : getAllSideVBOEntityLists()) {
			vboEntities.addAll(sideListVBOEntities);
		}
		return vboEntities;
	}

	/**
	 * A null entity is ignored without creating a key; the same entity added twice is stored
	 * twice.
	 */
	public void addSideVBOEntity(final VBOEntity sideVBO, final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		if (sideVBO != null) {
			if (sideVBOEntities.containsKey(glDrawState)) {
				sideVBOEntities.get(glDrawState).add(sideVBO);
			} else {
				final List<VBOEntity> sideVBOList = new ArrayList<>();
				sideVBOList.add(sideVBO);
				sideVBOEntities.put(glDrawState, sideVBOList);
			}
		}
	}

	/**
	 * Fills only the missing slots for the state, so calling it again keeps existing entities and
	 * their contents.
	 */
	public void initVBOs(final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		if (!topVBOEntity.containsKey(glDrawState)) {
			topVBOEntity.put(glDrawState, new VBOEntity());
		}
		if (!bottomVBOEntity.containsKey(glDrawState)) {
			bottomVBOEntity.put(glDrawState, new VBOEntity());
		}
		if (!sideVBOEntities.containsKey(glDrawState)) {
			sideVBOEntities.put(glDrawState, new ArrayList<VBOEntity>());
		}
	}

	/**
	 * Deletes side, then top, then bottom entities through the graphics manager, then empties all
	 * three maps so no deleted entity can be returned by a getter.
	 */
	public void deleteAllVBOs() {
		for (final Map.Entry<GLDrawOptions.GL_DRAW_STATE, List<VBOEntity>> entry : sideVBOEntities.entrySet()) {
			for (final VBOEntity sideVBO : entry.getValue()) {
				GLGraphicsManager.getInstance().deleteVBOEntity(sideVBO);
			}
		}

		for (final Map.Entry<GLDrawOptions.GL_DRAW_STATE, VBOEntity> entry : topVBOEntity.entrySet()) {
			GLGraphicsManager.getInstance().deleteVBOEntity(entry.getValue());
		}

		for (final Map.Entry<GLDrawOptions.GL_DRAW_STATE, VBOEntity> entry : bottomVBOEntity.entrySet()) {
			GLGraphicsManager.getInstance().deleteVBOEntity(entry.getValue());
		}

		clearAllVBOEntities();
	}

	/**
	 * Affects only the given state; the other states keep their entities, and getters for this
	 * state afterwards create new ones.
	 */
	public void deleteVBOs(final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		if (sideVBOEntities.containsKey(glDrawState)) {
			for (final VBOEntity sideVBO : sideVBOEntities.get(glDrawState)) {
				GLGraphicsManager.getInstance().deleteVBOEntity(sideVBO);
			}
		}

		if (topVBOEntity.containsKey(glDrawState)) {
			GLGraphicsManager.getInstance().deleteVBOEntity(topVBOEntity.get(glDrawState));
		}

		if (bottomVBOEntity.containsKey(glDrawState)) {
			GLGraphicsManager.getInstance().deleteVBOEntity(bottomVBOEntity.get(glDrawState));
		}
		
		clearVBOEntitys(glDrawState);

	}
	
	private void clearVBOEntitys(final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		if(bottomVBOEntity.containsKey(gLDrawState)) {
			bottomVBOEntity.remove(gLDrawState);
		}
		if(topVBOEntity.containsKey(gLDrawState)) {
			topVBOEntity.remove(gLDrawState);
		}
		if(sideVBOEntities.containsKey(gLDrawState)) {
			sideVBOEntities.remove(gLDrawState);
		}
	}

	private void clearAllVBOEntities() {
		bottomVBOEntity.clear();
		topVBOEntity.clear();
		sideVBOEntities.clear();
	}

	/**
	 * Top and bottom entities are kept; only dynamic side entities are deleted, and then they are
	 * dropped from the list by removeDynamicVBOs.
	 */
	public void deleteDynamicVBOs(final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		if (sideVBOEntities.containsKey(glDrawState)) {
			for (final VBOEntity sideVBO : sideVBOEntities.get(glDrawState)) {
				if (sideVBO.isDynamic()) {
					GLGraphicsManager.getInstance().deleteVBOEntity(sideVBO);
				}
			}
			removeDynamicVBOs(glDrawState);
		}
	}

	/**
	 * Only unlinks dynamic entities from the list and does not pass them to the graphics manager;
	 * deleteDynamicVBOs does that first.
	 */
	public void removeDynamicVBOs(final GLDrawOptions.GL_DRAW_STATE glDrawState) {
		for (final Map.Entry<GLDrawOptions.GL_DRAW_STATE, List<VBOEntity>> entry : sideVBOEntities.entrySet()) {
			if (entry.getKey() == glDrawState) {
				final List<VBOEntity> value = entry.getValue();

				// For example, [dynamic, static, dynamic] has idx 2 removed, idx 1 kept and idx 0
				// removed, leaving [static].
				int idx = value.size();

				// walk backwards so removals don't shift the indices still to be checked
				while (--idx >= 0) {
					if (value.get(idx).isDynamic()) {
						value.remove(idx);
					}
				}
			}
		}
	}

	/**
	 * && binds tighter than ||, so the result is true when the side list, the top entity or the
	 * bottom entity for the instance's draw state exists and is non-empty.
	 */
	public boolean hasVBOsFor(final GLInstance gLInstance) {
		final GLDrawOptions.GL_DRAW_STATE glDrawState = gLInstance.getGlDrawOptions().getGLDrawState();
		return null != sideVBOEntities && null != sideVBOEntities.get(glDrawState)
				&& !sideVBOEntities.get(glDrawState).isEmpty()
				|| null != topVBOEntity && null != topVBOEntity.get(glDrawState)
				&& !topVBOEntity.get(glDrawState).isEmpty() || null != bottomVBOEntity
				&& null != bottomVBOEntity.get(glDrawState) && !bottomVBOEntity.get(glDrawState).isEmpty();
	}

	/**
	 * Checks only whether keys exist, so an entry holding an empty entity still makes this false.
	 */
	public boolean isEmpty() {
		return bottomVBOEntity.isEmpty() && topVBOEntity.isEmpty() && sideVBOEntities.isEmpty();
	}
	
	/**
	 * Unlike isEmpty(), this looks inside the entities, so a state with only empty slots counts as
	 * empty.
	 */
	public boolean isEmpty(final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return isBottomVBOEmpty(gLDrawState) && isTopVBOEmpty(gLDrawState) && isSideVBOsEmpty(gLDrawState);
	}
	
	private boolean isBottomVBOEmpty(final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return !bottomVBOEntity.containsKey(gLDrawState) || bottomVBOEntity.get(gLDrawState).isEmpty();
	}
	
	private boolean isTopVBOEmpty(final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return !topVBOEntity.containsKey(gLDrawState) || topVBOEntity.get(gLDrawState).isEmpty();
	}
	
	private boolean isSideVBOsEmpty(final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return !sideVBOEntities.containsKey(gLDrawState) || sideVBOEntities.get(gLDrawState).isEmpty();
	}
	
	public void onRedrawTriggered(final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		if(isEmpty(gLDrawState)) return;
	}
	
	public void onRedrawAllTriggered() {
	}

}
