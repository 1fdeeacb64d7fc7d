package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads and renders sprite sheet animations from custom binary format.
 * Handles animation cells, flips, and frame parts.
 */
public final class SpriteSheet {
	public int version;
	/** Four shorts per animation, read at the end of the data */
	public short[] frameTable;
	/** Animation cell data for each animation: [frameId, duration] pairs */
	public short[][] animCells;
	/** Number of cells in each animation */
	public short[] animCellCounts;
	/** Image regions {x, y, width, height} used by frame parts */
	public short[] partRects;
	/** Frame parts: [regionId, flags, offsetX, offsetY] per part */
	public short[][] frameParts;
	public Image image;
	public short originX;
	public short originY;
	public short clipWidth;
	public short clipHeight;
	public short clipX;
	public short clipY;

	public SpriteSheet() {
		originX = 0;
		originY = 0;
		clipWidth = 4000;
		clipHeight = 4000;
		clipX = originX;
		clipY = originY;
	}

	/**
	 * Loads the sprite data from a binary stream.
	 * Format: header, regions, frames, animations, per-animation table
	 */
	public final void load(DataInputStream dis) throws Exception {
		dis.readShort();
		version = dis.readShort();
		dis.readInt();
		dis.readUTF();
		
		partRects = new short[dis.readShort() * 4];
		readShorts(dis, partRects, 0, partRects.length);
		
		short texCount = dis.readShort();
		frameParts = new short[texCount][];
		for (int i = 0; i < texCount; i++) {
			int len = dis.readUnsignedShort();
			frameParts[i] = new short[len * 4];
			readShorts(dis, frameParts[i], 0, frameParts[i].length);
		}
		
		readBytes(dis, texCount * 4);
		readBytes(dis, texCount * 4);
		
		int anmCount = dis.readUnsignedShort();
		animCellCounts = new short[anmCount];
		animCells = new short[anmCount][];
		frameTable = new short[anmCount * 4];
		
		for (int i = 0; i < anmCount; i++) {
			int cellCount = dis.readUnsignedShort();
			animCellCounts[i] = (short) cellCount;
			animCells[i] = new short[cellCount * 2];
			readShorts(dis, animCells[i], 0, animCells[i].length);
		}
		
		readBytes(dis, anmCount);
		readShorts(dis, frameTable, 0, frameTable.length);
	}

	public final int getCellId(int anmIdx, int cellIdx) {
		if (anmIdx < 0 || anmIdx >= animCellCounts.length) {
			return -1;
		}
		if (cellIdx < 0 || cellIdx >= animCellCounts[anmIdx]) {
			return -1;
		}
		return animCells[anmIdx][cellIdx << 1] & 0xFFFF;
	}

	/**
	 * Returns the horizontal bounding box of all parts in a frame.
	 */
	public final int[] getFrameBounds(int cellId) {
		int[] ret = new int[2];
		short[] cellData = frameParts[cellId];
		int min = 0;
		int max = 0;
		for (int i = 0; i < cellData.length; i += 4) {
			int layerIdx = (cellData[i] & 0xFFFF) << 2;
			short texWidth = partRects[layerIdx + 2];
			int offsetX = cellData[i + 2];
			if (i == 0) {
				min = offsetX;
				max = offsetX + texWidth;
			} else {
				if (min > offsetX) {
					min = offsetX;
				}
				if (max < offsetX + texWidth) {
					max = offsetX + texWidth;
				}
			}
		}
		ret[0] = min;
		ret[1] = max;
		return ret;
	}

	/**
	 * Renders all parts of a frame, with optional horizontal/vertical flipping
	 */
	public final void paintFrame(Graphics gobj, int x, int y, boolean flipH, boolean flipV, int cellId) {
		short[] cellData = frameParts[cellId];
		int layerIndex = 0;
		clipX = originX;
		clipY = originY;
		for (int i = 0; i < cellData.length; i += 4) {
			int layerIdx = (cellData[i] & 0xFFFF) << 2;
			int layerFlags = cellData[i + 1] & 0xFFFF;
			short texX = partRects[layerIdx + 0];
			short texY = partRects[layerIdx + 1];
			short texW = partRects[layerIdx + 2];
			short texH = partRects[layerIdx + 3];
			boolean finalFlipH = flipH ^ (layerFlags & 0x1) != 0;
			boolean finalFlipV = flipV ^ (layerFlags & 0x2) != 0;
			int drawX = x;
			int drawY = y;
			drawX = flipH ? (drawX - cellData[i + 2]) : (drawX + cellData[i + 2]);
			drawY = flipV ? (drawY - cellData[i + 3]) : (drawY + cellData[i + 3]);
			drawX -= finalFlipH ? texW : 0;
			drawY -= finalFlipV ? texH : 0;
			drawPart(gobj, texX, texY, texW, texH, getFlipTransform(finalFlipH, finalFlipV), drawX, drawY);
		}
	}

	private void drawPart(Graphics g, int x, int y, int w, int h, int transform, int drawX, int drawY) {
		if (g == null) {
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		RegionPainter gl = GraphicsUtil.getPainter(g);
		switch (transform) {
		case 0: // no flip
			int x1 = Math.max(drawX, this.clipX);
			int y1 = Math.max(drawY, this.clipY);
			int x2 = Math.min(drawX + w, this.clipX + this.clipWidth);
			int y2 = Math.min(drawY + h, this.clipY + this.clipHeight);
			g.setClip(x1, y1, x2 - x1, y2 - y1);
			g.drawImage(image, drawX - x, drawY - y, 0); // TOP | LEFT
			break;
		case 1: // vertical flip
			g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
			gl.setRegion(x, y, w, h);
			gl.drawTransformedRegion(image, drawX, drawY, 0, 16384);
			break;
		case 2: // horizontal flip
			g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
			gl.setRegion(x, y, w, h);
			gl.drawTransformedRegion(image, drawX, drawY, 0, 8192);
			break;
		case 3: // 180 rotation
			g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
			gl.setRegion(x, y, w, h);
			gl.drawTransformedRegion(image, drawX, drawY, 0, 180);
			break;
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Maps horizontal/vertical flip flags to a transform constant:
	 * both=rot180, h-only=mirror, v-only=vflip, neither=none.
	 */
	private static int getFlipTransform(boolean h, boolean v) {
		if (!h && !v) {
			return 0;
		}
		if (h && !v) {
			return 2;
		}
		if (!h && v) {
			return 1;
		}
		return 3;
	}

	private static byte[] readBytes(DataInputStream dis, int len) throws Exception {
		byte[] ret = new byte[len];
		dis.readFully(ret, 0, len);
		return ret;
	}

	private static void readShorts(DataInputStream dis, short[] dest, int offset, int len) throws Exception {
		for (int i = 0; i < len; i++) {
			dest[i + offset] = dis.readShort();
		}
	}
}
