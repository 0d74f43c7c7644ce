/*
 * Holds a fixed table of 31 text labels placed on a grid atlas and turns a label id into a
 * RectangleShape with atlas coordinates and a size scaled by xRatio. The static block fills the
 * table once, with ids equal to array positions, so getTexture and getShape need an id from 0 to
 * 30 or they throw ArrayIndexOutOfBoundsException.
 */
package uk.quabeno.game.util;

import uk.quabeno.game.objects.RectangleShape;

public class ConstraintTextureHandler {
	/**
	 * One of 28 equal vertical bands of the atlas.
	 */
	private static float textureDiv = 1f/28f;
	
	private static ConstraintTexture [] textures = new ConstraintTexture[31];
	static{
		textures[0] = new ConstraintTexture(0, "exactly", 0, 0, 4, 221);
		textures[1] = new ConstraintTexture(1, "one colour", 0, 4, 10, 340);
		textures[2] = new ConstraintTexture(2, "one colour:", 0, 10, 16, 350);
		textures[3] = new ConstraintTexture(3, "include", 1, 0, 4, 225);
		textures[4] = new ConstraintTexture(4, "colours", 1, 4, 8, 236);
		textures[5] = new ConstraintTexture(5, "colours:", 1, 8, 12, 250);
		textures[6] = new ConstraintTexture(6, "red", 2, 0, 3, 125);
		textures[7] = new ConstraintTexture(7, "green", 2, 6, 10, 198);
		textures[8] = new ConstraintTexture(8, "pink", 2, 3, 6, 142);
		textures[9] = new ConstraintTexture(9, "purple", 3, 3, 7, 208);
		textures[10] = new ConstraintTexture(10, "blue", 3, 0, 3, 143);
		textures[11] = new ConstraintTexture(11, "orange", 3, 7, 12, 242);
		textures[12] = new ConstraintTexture(12, "comma", 4, 0, 1, 31);
		// Digits 1 to 9 get ids 13 to 21 and sit in row 4, at the column equal to the digit.
		for(int i=1; i<10; i++){
			textures[i+12] = new ConstraintTexture(i+12, ""+i, 4, i, i+1, 50);
		}
		textures[22] = new ConstraintTexture(22, "in blocks", 5, 0, 5, 280);
		textures[23] = new ConstraintTexture(23, "with", 5, 5, 8, 145);
		textures[24] = new ConstraintTexture(24, "these", 5, 8, 12, 190);
		textures[25] = new ConstraintTexture(25, "counts", 5, 12, 16, 220);
		textures[26] = new ConstraintTexture(26, "in", 6, 0, 2, 64);
		textures[27] = new ConstraintTexture(27, "that", 6, 2, 5, 140);
		textures[28] = new ConstraintTexture(28, "order", 6, 5, 8, 180);
		textures[29] = new ConstraintTexture(29, "any", 6, 9, 12, 125);
		textures[30] = new ConstraintTexture(30, "&", 4, 10, 11, 60);
		
	}
	
	public static ConstraintTexture getTexture(int id){
		return textures[id];
	}

	public static RectangleShape getShape(int id, float xRatio){
		ConstraintTexture texture = textures[id];
		float row = texture.getRow();
		int fromCol = texture.getFromCol();
		int toCol = texture.getToCol();
		// Atlas x uses 0.05 per column, 20 across, while the first size argument uses 0.0625 per
		// column. For id 0, columns 0 to 4 give fromX 0, toX 0.2 and w 0.25.
		float w = (toCol - fromCol) * 0.0625f;
		float fromX = fromCol * 0.05f;
		float toX = toCol * 0.05f;
		// Each row takes three bands and skips the first: row 0 spans 1/28 to 3/28, and row 6
		// spans 19/28 to 21/28.
		float top = (row * 3f + 1f)* textureDiv;
		float bottom = (row * 3f + 3f)* textureDiv;
		RectangleShape shape = new RectangleShape(w / xRatio, 0.08f / xRatio, fromX, toX, top, bottom);
		return shape;
	}

}
