/*
 * An IOException whose message names, as a string, the resume-failed cause it is given.
 */
package unnamed;

import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import java.io.IOException;

public class ResumeFailedException extends IOException {

  public ResumeFailedException(ResumeFailedCause resumeState) {
    super("Resume failed because of " + resumeState);
  }
}
