/*
 * Wraps a Sink with an in-memory Buffer so that many small writes reach the sink as fewer, larger
 * writes. Each write method appends to the buffer and then calls emitFullSegments, which forwards
 * only the count that completeSegmentByteCount reports; the rest stays buffered. flush, close and
 * emitCompleteSegments push every pending byte. The closed flag is set once by close. After that,
 * writes, emits and flush throw IllegalStateException, and a second close does nothing.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferedSinkImpl implements BufferedSink {
   /**
    * buffer() returns this same instance, so bytes written into it directly stay pending until an
    * emit, flush or close.
    */
   public final Buffer buffer = new Buffer();
   public final Sink sink;
   /**
    * Set only by close, and set even when that close fails.
    */
   public boolean closed;

   public BufferedSinkImpl(Sink sink) {
      // A null sink is rejected here, so later methods call sink without null checks.
      if(sink != null) {
         this.sink = sink;
      } else {
         throw new NullPointerException("sink == null");
      }
   }

   @Override
   public final BufferedSink emitFullSegments() {
      if(!this.closed) {
         // Forwards only this count, unlike emitCompleteSegments, which forwards the whole buffer
         // size.
         long byteCount = this.buffer.completeSegmentByteCount();
         // A zero count skips the sink call, so nothing empty is written downstream.
         if(byteCount > 0L) {
            this.sink.write(this.buffer, byteCount);
         }

         return this;
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink emitCompleteSegments() {
      if(!this.closed) {
         // Sends every buffered byte but does not call sink.flush, so the sink may still hold
         // them.
         long byteCount = this.buffer.size;
         if(byteCount > 0L) {
            this.sink.write(this.buffer, byteCount);
         }

         return this;
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink write(ByteString byteString) {
      if(!this.closed) {
         this.buffer.appendByteString(byteString);
         // Each write returns this through emitFullSegments, so calls can be chained.
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink write(byte[] source) {
      if(!this.closed) {
         this.buffer.appendBytes(source);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink write(byte[] source, int offset, int byteCount) {
      if(!this.closed) {
         this.buffer.appendByteRange(source, offset, byteCount);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink writeByte(int value) {
      if(!this.closed) {
         this.buffer.appendByte(value);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink writeShort(int value) {
      if(!this.closed) {
         this.buffer.appendShort(value);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink writeInt(int value) {
      if(!this.closed) {
         this.buffer.appendInt(value);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink writeDecimalLong(long value) {
      if(!this.closed) {
         this.buffer.writeDecimalLong(value);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink writeHexLong(long value) {
      if(!this.closed) {
         this.buffer.writeHexLong(value);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final BufferedSink writeUtf8(String value) {
      if(!this.closed) {
         this.buffer.appendUtf8(value);
         return this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final Timeout timeout() {
      return this.sink.timeout();
   }

   @Override
   public final String toString() {
      StringBuilder text = Strings.newBuilder("buffer(");
      text.append(this.sink);
      text.append(")");
      return text.toString();
   }

   @Override
   public final Buffer buffer() {
      return this.buffer;
   }

   @Override
   public final void close() {
      // Once closed is true the whole body is skipped, so close can be called repeatedly.
      if(!this.closed) {
         Throwable failure = null;

         // Pending bytes go to the sink before it is closed. A write failure is held rather than
         // thrown so that sink.close still runs.
         try {
            if(this.buffer.size > 0L) {
               this.sink.write(this.buffer, this.buffer.size);
            }
         } catch (Throwable writeError) {
            failure = writeError;
         }

         try {
            this.sink.close();
         } catch (Throwable closeError) {
            // Only the first failure is kept; a close error after a write error is dropped.
            if(failure == null) {
               failure = closeError;
            }
         }

         // Marked closed before rethrowing, so a failed close is not retried by a later call.
         this.closed = true;
         if(failure != null) {
            // rethrows the first failure unchecked; never returns normally
            IoUtil.sneakyRethrow(failure);
            throw null;
         }
      }

   }

   @Override
   public final void flush() {
      if(!this.closed) {
         // Pending bytes are passed on before sink.flush, so the flush covers everything written
         // so far.
         if(this.buffer.size > 0L) {
            this.sink.write(this.buffer, this.buffer.size);
         }

         this.sink.flush();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final boolean isOpen() {
      // true ^ closed is simply the negation of closed.
      return true ^ this.closed;
   }

   @Override
   public final void write(Buffer source, long byteCount) {
      if(!this.closed) {
         // Moves byteCount bytes from source into this buffer, then forwards whatever
         // emitFullSegments allows.
         this.buffer.write(source, byteCount);
         this.emitFullSegments();
      } else {
         throw new IllegalStateException("closed");
      }
   }

   @Override
   public final long readAll(Source source) {
      long r = 0L;
      long read;
      // Reads chunks of up to 8192 bytes straight into buffer until the source returns -1. Full
      // segments are emitted after each chunk so the buffer stays small. The result is the sum of
      // the chunk sizes; reads of 8192, 8192 and 100 followed by -1 return 16484.
      while ((read = ((Sources.ReadableSource) source).read(buffer, 8192L)) != -1L) {
         r += read;
         emitFullSegments();
      }
      return r;
   }

   @Override
   public int write(ByteBuffer src) {
      if (closed) throw new IllegalStateException("closed");
      // Returns the count that buffer.write reports for src, taken before anything is emitted.
      int result = buffer.write(src);
      emitFullSegments();
      return result;
   }
}
