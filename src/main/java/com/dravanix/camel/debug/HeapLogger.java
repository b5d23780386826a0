/*
 * Only when dravanix.debug.heapLogger.enabled is true, appends the JVM's used, committed and max
 * heap, in MiB, to three separately configured files once per second. Each call of logHeapUsage
 * adds one line to each file, so the files grow for as long as the application runs.
 */
package com.dravanix.camel.debug;

import com.dravanix.sdk.base.api.Constants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@ConditionalOnProperty(
    value = {"dravanix.debug.heapLogger.enabled"},
    havingValue = "true")
@Component
@SuppressFBWarnings(
    value = "PATH_TRAVERSAL_IN",
    justification =
        "This is debugging component, which should never be used without supervision.")
public class HeapLogger {

  @Value(value = "${dravanix.debug.heapLogger.logFilePathUsedHeap}")
  private String logFilePathUsedHeap;

  @Value(value = "${dravanix.debug.heapLogger.logFilePathCommittedHeap}")
  private String logFilePathCommittedHeap;

  @Value(value = "${dravanix.debug.heapLogger.logFilePathMaxHeap}")
  private String logFilePathMaxHeap;

  @Scheduled(fixedRate = 1000)
  public void logHeapUsage() throws Exception {
    var memoryBean = ManagementFactory.getMemoryMXBean();
    MemoryUsage heapUsage = memoryBean.getHeapMemoryUsage();

    // Long division truncates: 1,572,864 bytes gives 1, and a max of -1, which the memory bean
    // reports when no limit is defined, gives 0.
    var usedHeapMb = heapUsage.getUsed() / (1024 * 1024);
    var committedHeapMb = heapUsage.getCommitted() / (1024 * 1024);
    var maxHeapMb = heapUsage.getMax() / (1024 * 1024);

    // Write to separate files
    writeToFile(logFilePathUsedHeap, usedHeapMb);
    writeToFile(logFilePathCommittedHeap, committedHeapMb);
    writeToFile(logFilePathMaxHeap, maxHeapMb);
  }

  private void writeToFile(String filePath, long heapValue) throws IOException {
    var file = new File(filePath);

    // Append mode is on, so each value becomes a new line after earlier ones; an IOException
    // propagates out of the scheduled run.
    FileUtils.write(file, heapValue + "\n", Constants.Defaults.DEFAULT_CHARSET, true);
  }
}
