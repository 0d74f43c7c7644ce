package uk.quabeno.game.data;

//  Stores constants used often in the program
public class Constants {
  //  Bytes per float in the vertex and texture coordinate buffer
  public static final int BYTES_PER_FLOAT = 4;
}
