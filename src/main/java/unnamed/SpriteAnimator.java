package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimator {
	public SpriteSheet sheet;

	public int animIndex;
	public int cellIndex;
	public byte tickCount;

	public boolean finished;

	public int frameIndex;
	public int repeatsLeft;
	public boolean[] flags;

	public short[] bounds;

	public SpriteAnimator(String filetype, Image sharedImage) {
		repeatsLeft = -1;
		flags = new boolean[4];
		try {
			sheet = new SpriteSheet();
			DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(filetype));
			sheet.load(dataInputStream);
			dataInputStream.close();
			sheet.image = sharedImage;
			sheet.image.getWidth();
			sheet.image.getHeight();
			computeBounds();
		} catch (Exception exception) {
			System.out.println(filetype);
			exception.printStackTrace();
		}
	}

	/**
	 * Computes the horizontal bounds of each animation over all of its cells.
	 * Stores [minX, width, halfWidth] as triplets in the bounds array.
	 */
	private void computeBounds() {
		int i = 0;
		int j = 0;
		bounds = new short[sheet.animCellCounts.length * 3];
		int k = 0;
		int l = 0;
		for (int anim = 0; anim < sheet.animCellCounts.length; anim++) {
			for (int cell = 0; cell < sheet.animCellCounts[anim]; cell++) {
				int cellId = sheet.getCellId(anim, cell);
				int range[] = sheet.getFrameBounds(cellId);
				if (cell == 0) {
					k = range[0];
					l = range[1];
				} else {
					if (k > range[0]) {
						k = range[0];
					}
					if (l < range[1]) {
						l = range[1];
					}
				}
			}
			bounds[i + 0] = (short) k;
			bounds[i + 1] = (short) (l - k);
			bounds[i + 2] = (short) (bounds[i + 1] >> 1);
			i += 3;
		}
	}

	public final void setAnimation(int animIndexToSet, int repeats) {
		if (animIndexToSet == animIndex) {
			return;
		}
		repeatsLeft = repeats;
		finished = false;
		animIndex = animIndexToSet;
		cellIndex = 0;
		tickCount = 0;
		frameIndex = sheet.getCellId(animIndex, cellIndex);
	}

	/**
	 * Like setAnimation but can force reset even if already playing.
	 * @param forced if true, reset the animation even if it's already the current one
	 */
	public final void setAnimationForced(int animIdx, int repeats, boolean forced) {
		if ((!forced) && (animIdx == animIndex)) {
			return;
		}
		repeatsLeft = repeats;
		finished = false;
		animIndex = animIdx;
		cellIndex = 0;
		tickCount = 0;
		frameIndex = sheet.getCellId(animIndex, cellIndex);
	}

	/**
	 * Renders the current animation frame at the given position.
	 * Advances the animation timer each call.
	 */
	public final boolean drawFrame(Graphics gobj, int x, int y) {
		if (finished) {
			return true;
		}
		boolean cycleEnded = false;
		if (cellIndex == 0 && tickCount == 0 && repeatsLeft > 0) {
			repeatsLeft--;
		}
		sheet.paintFrame(gobj, x, y, flags[0], false, frameIndex);
		tickCount++;
		if (tickCount < sheet.animCells[animIndex][(cellIndex << 1) + 1]) {
			return false;
		}
		cellIndex++;
		if (cellIndex > sheet.animCellCounts[animIndex] - 1) {
			cycleEnded = true;
			if (repeatsLeft == 0) {
				finished = true;
				cellIndex--;
			} else {
				cellIndex = 0;
			}
		}
		frameIndex = sheet.getCellId(animIndex, cellIndex);
		tickCount = 0;
		return cycleEnded;
	}
}
