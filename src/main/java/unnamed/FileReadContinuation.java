/*
 * Holds the state of a suspending file read across suspension points, including the open stream
 * and an intermediate result. On resume, it stores the incoming result and sets the high bit of
 * stateFlags. It then re-enters FileReader.readFile with itself as the continuation.
 */
package unnamed;

import java.io.FileInputStream;

public final class FileReadContinuation extends ContinuationImpl {
  public FileReadContinuation(FileReader fileReader, ContinuationImpl continuation) {
    super(continuation);
    this.reader = fileReader;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The high bit lets readFile recognise that it is resuming with this object rather than
    // starting a new read.
    this.stateFlags |= Integer.MIN_VALUE;
    return FileReader.readFile(this.reader, this);
  }

  public Object resultValue;
  public FileInputStream stream;
  public Object result;
  public int stateFlags;
  public final FileReader reader;
}
