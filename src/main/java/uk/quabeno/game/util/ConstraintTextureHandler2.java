/*
 * Holds a fixed table of 38 phrase labels on a grid atlas and converts a label id into a
 * RectangleShape carrying its atlas coordinates and a size scaled by xRatio. The static block
 * fills every slot once, with ids matching array positions. Any id outside 0 to 37 makes
 * getTexture or getShape throw ArrayIndexOutOfBoundsException.
 */
package uk.quabeno.game.util;

import uk.quabeno.game.objects.RectangleShape;

public class ConstraintTextureHandler2 {
	/**
	 * One of 28 equal vertical bands of the atlas.
	 */
	private static float textureDiv = 1f/28f;
	
	private static ConstraintTexture [] textures = new ConstraintTexture[38];
	static{
		textures[0] = new ConstraintTexture(0, "Line of squares", 0, 0, 8, 470);
		textures[1] = new ConstraintTexture(1, "all one colour:", 0, 8, 16, 435);
		textures[2] = new ConstraintTexture(2, "of just", 1, 0, 4, 208);
		textures[3] = new ConstraintTexture(3, "colours", 1, 4, 8, 236);
		textures[4] = new ConstraintTexture(4, "all one colour", 1, 8, 16, 420);
		textures[5] = new ConstraintTexture(5, "red", 2, 0, 3, 125);
		textures[6] = new ConstraintTexture(6, "green", 2, 6, 10, 198);
		textures[7] = new ConstraintTexture(7, "pink", 2, 3, 6, 142);
		textures[8] = new ConstraintTexture(8, "purple", 3, 3, 7, 208);
		textures[9] = new ConstraintTexture(9, "blue", 3, 0, 3, 143);
		textures[10] = new ConstraintTexture(10, "orange", 3, 7, 11, 242);
		textures[11] = new ConstraintTexture(11, "squares", 2, 10, 15, 256);
		textures[12] = new ConstraintTexture(12, "on the left", 3, 12, 17, 326);
		textures[13] = new ConstraintTexture(13, "then", 3, 17, 19, 160);
		textures[14] = new ConstraintTexture(14, "comma", 4, 0, 1, 31);
		// Digits 1 to 9 take ids 15 to 23, in row 4 at the column equal to the digit.
		for(int i=1; i<10; i++){
			textures[i+14] = new ConstraintTexture(i+14, ""+i, 4, i, i+1, 50);
		}
		textures[24] = new ConstraintTexture(24, "blocks", 5, 0, 4, 206);
		textures[25] = new ConstraintTexture(25, "with", 5, 4, 7, 145);
		textures[26] = new ConstraintTexture(26, "these", 5, 7, 11, 180);
		textures[27] = new ConstraintTexture(27, "in", 6, 0, 2, 70);
		textures[28] = new ConstraintTexture(28, "that", 6, 2, 5, 140);
		textures[29] = new ConstraintTexture(29, "order", 6, 5, 8, 180);
		textures[30] = new ConstraintTexture(30, "any", 6, 9, 12, 125);
		textures[31] = new ConstraintTexture(31, "&", 4, 10, 11, 60);
		textures[32] = new ConstraintTexture(32, "Line with", 7, 0, 5, 284);
		textures[33] = new ConstraintTexture(33, "some", 7, 5, 9, 190);
		textures[34] = new ConstraintTexture(34, "and", 7, 9, 12, 134);
		textures[35] = new ConstraintTexture(35, "counts", 5, 11, 15, 214);
		textures[36] = new ConstraintTexture(36, "Line including", 8, 0, 8, 428);
		textures[37] = new ConstraintTexture(37, "colours:", 8, 8, 13, 248);
	}
	
	public static ConstraintTexture getTexture(int id){
		return textures[id];
	}

	public static RectangleShape getShape(int id, float xRatio){
		ConstraintTexture texture = textures[id];
		float row = texture.getRow();
		int fromCol = texture.getFromCol();
		int toCol = texture.getToCol();
		// fromX and toX count columns of 0.05, so 20 fit across; id 13, at columns 17 to 19, ends
		// at 0.95. The first size argument grows by 0.0625 per column before being divided by
		// xRatio.
		float w = (toCol - fromCol) * 0.0625f;
		float fromX = fromCol * 0.05f;
		float toX = toCol * 0.05f;
		// Rows are three bands apart and use the last two; row 8, the largest used, spans 25/28 to
		// 27/28, which stays inside the atlas.
		float top = (row * 3f + 1f)* textureDiv;
		float bottom = (row * 3f + 3f)* textureDiv;
		// Both size arguments are divided by xRatio, so a larger xRatio shrinks the shape while
		// its atlas coordinates stay the same.
		RectangleShape shape = new RectangleShape(w / xRatio, 0.08f / xRatio, fromX, toX, top, bottom);
		return shape;
	}

}
