/*
 * Writes and reads tagged, length-prefixed blocks inside a Parcel. startBlock leaves an int
 * placeholder followed by the key, and closeBlock back-fills that placeholder with the block's
 * size. seekToTag walks the blocks by those sizes to find a tag and leaves the parcel just after
 * it. nestedWriter starts a child writer at the current position, indented two spaces deeper.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.data.util.ViewUtils;

public class ParcelBlockWriter extends ParcelWriter {
   public final Parcel parcel;

   public final int dataStart;

   public final int dataEnd;

   public final String indent;

   public final SparseIntArray positions = new SparseIntArray();

   public int currentKey = -1;

   public int readPosition = 0;

   public ParcelBlockWriter(Parcel parcel, int dataStart, int dataEnd, String indent) {
      this.parcel = parcel;
      this.dataStart = dataStart;
      this.dataEnd = dataEnd;
      readPosition = dataStart;
      this.indent = indent;
   }

   @Override
   public void closeBlock() {

      // The stored length counts from the placeholder itself: a block started at 100 whose payload
      // ends at 116 gets 16 written at 100.
      if (currentKey >= 0) {
         final int pos = positions.get(currentKey);
         final int dataPosition = parcel.dataPosition();
         parcel.setDataPosition(pos);
         parcel.writeInt(dataPosition - pos);
         parcel.setDataPosition(dataPosition);
      }
   }

   @Override
   public ParcelWriter nestedWriter() {
      return new ParcelBlockWriter(
            parcel,
            parcel.dataPosition(),
            readPosition == dataStart ? dataEnd : readPosition,
            ViewUtils.appendPair(new StringBuilder(), indent, "  "));
   }

   @Override
   public boolean seekToTag(int tag) {
      int dataPosition = -1;
      while(readPosition < dataEnd) {
         parcel.setDataPosition(readPosition);

         final int blockLength = parcel.readInt();
         final int t = parcel.readInt();
         // readPosition moves past the whole block before the tag check, so a later search resumes
         // after the match.
         readPosition += blockLength;
         if (t == tag) {
            dataPosition = parcel.dataPosition();
            break;
         }
      }
      if (dataPosition == -1) {
         return false;
      }
      parcel.setDataPosition(dataPosition);
      return true;
   }

   @Override
   public void startBlock(int key) {
      closeBlock();
      currentKey = key;

      positions.put(key, parcel.dataPosition());
      parcel.writeInt(0);
      parcel.writeInt(key);
   }

}
