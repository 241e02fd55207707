/*
 * Reads an InputStream to its end into one byte array by filling a queue of ever larger chunks and
 * then joining them. readBytes does the reading and enforces the size limit, and assembleBuffers
 * only copies chunks that are already filled.
 */
package app.player;

import com.google.common.primitives.Ints;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreams {
   static {
      // Loading this class first touches Guava's ByteStreams, and the returned stream is
      // discarded.
      com.google.common.io.ByteStreams.nullOutputStream();
   }

   // Reads the whole stream into growing buffers, up to the maximum array size.
   public static byte[] readBytes(InputStream stream) throws IOException {
      // A null stream fails at once with NullPointerException.
      stream.getClass();
      ArrayDeque<byte[]> buffers = new ArrayDeque<>(20);
      // highestOneBit(0) is 0, so the first chunk is always 128 bytes.
      int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
      int totalRead = 0;

      while (totalRead < 2147483639) {
         int chunkSize = Math.min(bufferSize, 2147483639 - totalRead);
         byte[] buffer = new byte[chunkSize];
         buffers.add(buffer);
         int offset = 0;

         while (offset < chunkSize) {
            int read = stream.read(buffer, offset, chunkSize - offset);
            if (read == -1) {
               return assembleBuffers(buffers, totalRead);
            }

            offset += read;
            totalRead += read;
         }

         // Chunks quadruple below 4096 and double after that: 128, 512, 2048, 8192, 16384.
         bufferSize = Ints.saturatedCast((long)bufferSize * (long)(bufferSize < 4096 ? 4 : 2));
      }

      // At the array size limit, one more readable byte means the data can't fit.
      if (stream.read() != -1) {
         throw new OutOfMemoryError("input is too large to fit in a byte array");
      } else {
         return assembleBuffers(buffers, 2147483639);
      }
   }

   public static byte[] assembleBuffers(ArrayDeque<byte[]> buffers, int totalLength) {
      if (buffers.isEmpty()) {
         return new byte[0];
      } else {
         byte[] first = buffers.remove();
         // When the first chunk alone holds every byte, it is returned without copying.
         if (first.length == totalLength) {
            return first;
         } else {
            int remaining = totalLength - first.length;
            byte[] result = Arrays.copyOf(first, totalLength);

            int count;
            for(; remaining > 0; remaining -= count) {
               byte[] buffer = buffers.remove();
               count = Math.min(remaining, buffer.length);
               System.arraycopy(buffer, 0, result, totalLength - remaining, count);
            }

            return result;
         }
      }
   }
}
