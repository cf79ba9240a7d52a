/*
 * Keeps sprites in two lists by group and tracks which sprite ids are pressed, at most maxActive
 * at once. hitSprite finds the touched sprite, searching group 1 before group 0, and records its
 * id; when the list is full, the oldest pressed sprite is hidden and replaced. release drops an id
 * and is called by SpriteResetListener when a glow ends.
 */
package com.a.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.go.livewallpaper.nexuspro.LightsRenderer;
import com.a.util.BitmapUtils;

public class SpriteManager {

	private ArrayList zeroGroup;
	private ArrayList oneGroup;
	private int maxActive = 3;
	/**
	 * Pressed ids in press order, oldest first, stored as boxed Integers.
	 */
	private Vector pressedIds;
	private LightsRenderer renderer;

	public SpriteManager(LightsRenderer renderer) {
		if (renderer == null)
			throw new IllegalArgumentException();

		this.renderer = renderer;

		zeroGroup = new ArrayList();
		oneGroup = new ArrayList();
		pressedIds = new Vector();
	}

	public boolean addSprite(GlowSprite sprite) {
		if (sprite == null)
			throw new IllegalArgumentException();

		// Sprites in any other group are not stored, yet true is still returned.
		if (sprite.getGroup() == 1) {
			if (oneGroup != null) {
				oneGroup.add(sprite);
			} else {
				oneGroup = new ArrayList();
				oneGroup.add(sprite);
			}
		} else if (sprite.getGroup() == 0) {
			if (zeroGroup != null) {
				zeroGroup.add(sprite);
			} else {
				zeroGroup = new ArrayList();
				zeroGroup.add(sprite);
			}

		}
		return true;
	}

	/**
	 * Linear search of group 1 then group 0, so a duplicate id resolves to the group 1 sprite.
	 */
	public GlowSprite findSprite(int id) {
		if (oneGroup == null || zeroGroup == null)
			return null;

		int length = oneGroup.size();
		GlowSprite sprite = null;
		for (int i = 0; i < length; i++) {
			sprite = (GlowSprite) oneGroup.get(i);
			if (sprite.getSpriteId() == id) {
				return sprite;
			}
		}

		length = zeroGroup.size();
		for (int i = 0; i < length; i++) {
			sprite = (GlowSprite) zeroGroup.get(i);
			if (sprite.getSpriteId() == id) {
				return sprite;
			}
		}

		return null;
	}

	/**
	 * Returns the live list itself; any group other than 0 or 1 gives null.
	 */
	public List getGroup(int group) {
		List lst = null;

		if ((group == 1) || (group == 0)) {
			// group exist
			if (group == 1)
				lst = oneGroup;
			else
				lst = zeroGroup;
		}
		return lst;
	}

	public boolean clearGroup(int group) {
		boolean result = false;
		if (group < 0 || group > 2)
			return result;

		switch (group) {
		case 1:
			if (zeroGroup != null) {
				zeroGroup.clear();
				result = true;
			}
			break;
		case 2:
			if (oneGroup != null) {
				oneGroup.clear();
				result = true;
			}
			break;
		case 0:
			if (oneGroup != null) {
				oneGroup.clear();
				result = true;
			}

			if (zeroGroup != null) {
				zeroGroup.clear();
			} else {
				result = false;
			}

			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Returns the newly pressed sprite, or null when nothing is hit or the sprite is already
	 * pressed. Example with maxActive 3 and pressed ids [4, 7, 9]: touching sprite 2 hides sprite
	 * 4, leaving [7, 9, 2].
	 */
	public GlowSprite hitSprite(float x, float y) {
		GlowSprite sprite = null;
		boolean isTargetSelected = false;
		if (!isTargetSelected && oneGroup != null) {
			int length = oneGroup.size();
			for (int n = 0; n < length; n++) {
				sprite = (GlowSprite) oneGroup.get(n);
				if (BitmapUtils.contains(x, y, sprite.x, sprite.y, sprite.width,
						sprite.height)) {
					isTargetSelected = true;
					break;
				}
			}
		}

		if (!isTargetSelected && zeroGroup != null) {
			int length = zeroGroup.size();
			for (int n = 0; n < length; n++) {
				sprite = (GlowSprite) zeroGroup.get(n);
				if (BitmapUtils.contains(x, y, sprite.x, sprite.y, sprite.width,
						sprite.height)) {
					isTargetSelected = true;
					break;

				}
			}
		}

		if (isTargetSelected) {
			if (pressedIds != null) {
				// The int is autoboxed to Integer, which Vector matches with equals.
				int pos = pressedIds.indexOf(sprite.getSpriteId());
				if (pos == -1) // not found
				{
					if (pressedIds.size() < maxActive) {
						// not pressed yet
						pressedIds.addElement(sprite.getSpriteId());
					} else {
						int lastId = ((Integer) pressedIds.firstElement())
								.intValue();
						GlowSprite last = findSprite(lastId);
						// If the oldest id matches no sprite, nothing is replaced, but the hit
						// sprite is still returned.
						if (last != null
								&& last.getSpriteId() != sprite.getSpriteId()) {
							// last press should release
							last.setVisible(false);

							// remove last pressed id
							pressedIds.removeElementAt(0);

							// add to new pressed id
							pressedIds.addElement(sprite.getSpriteId());
						}
					}
				} else {
					sprite = null;
				}
			} else {
				sprite = null;
			}
		} else {
			sprite = null;
		}
		return sprite;
	}

	public boolean release(int spriteId) {
		boolean result = false;
		if (pressedIds != null) {
			int pos = pressedIds.indexOf(spriteId);
			if (pos != -1) {
				// The cast selects remove(Object); remove(int) would treat the id as a position.
				pressedIds.remove((Object) spriteId);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Only checked when a new press arrives, so lowering it does not trim ids already held.
	 */
	public void setMaxActive(int max) {
		maxActive = max;
	}

	public int getMaxActive() {
		return maxActive;
	}
}
