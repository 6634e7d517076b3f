package app.parcel;

/**
 * A writer of tagged blocks; ParcelBlockWriter keeps them in a Parcel.
 */
public abstract class ParcelWriter {

   // Ends the block opened by startBlock, if any.
   public abstract void closeBlock();

   // A writer for a block nested in the current one.
   public abstract ParcelWriter nestedWriter();

   // Moves to the data of the block with this tag; false when there is none.
   public abstract boolean seekToTag(int tag);

   // Opens a block under key, closing the previous one.
   public abstract void startBlock(int key);
}
