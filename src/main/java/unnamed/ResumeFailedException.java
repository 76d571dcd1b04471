package unnamed;

import java.io.IOException;

/**
 * Extends IOException, so ordinary I/O catch blocks also catch it.
 */
public class ResumeFailedException extends IOException {

  public ResumeFailedException(ResumeState resumeState) {
    super("Resume failed because of " + resumeState);
  }
}
