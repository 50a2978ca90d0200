package org.ixnero.platform.detection;

public class OperatingSystemDetector {

  /**
   * detects the number of bits of the system architecture, based on the "os.arch" property.
   * @return a number indicating the number of bits on the detected system, or -2 if not recognised
   */
  //@formatter:off
  public static int checkOSandDetectBitType(){
    int answerBitSize = -2; // architecture not recognised
    String osArch = System.getProperty("os.arch");

    // Checks run in order and the first hit wins, so "x86_64" returns 64 before the "x86" test
    // could return 32; "amd64" and "aarch64" also give 64.
    if (osArch.indexOf("64") >= 0)
    {
      return(64);
    }
    if (osArch.indexOf("i386") >= 0)
    { // all x86 systems
      return(32);
    }
    if (osArch.indexOf("x86") >= 0)
    { // all x86 systems
      return(32);
    }
    if (osArch.indexOf("i686") >= 0)
    {
      return(32);
    }

    return(answerBitSize);
  }
  //@formatter:on



}
