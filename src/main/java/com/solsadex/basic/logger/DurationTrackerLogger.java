/*
 * Times a block of work and logs how long it took. The constructor records the start time and logs
 * an entry line. Each addEvent call stamps a checkpoint. close either logs one "done in" line or,
 * if there are checkpoints, a multi-line report giving each checkpoint's time since the start and
 * its gap from the previous checkpoint.
 */
package com.solsadex.basic.logger;

import com.solsadex.basic.misc.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code DurationTrackerLogger} may help for precisely logging when you need to track implementation steps and their durations. Here is a sample
 * code example :
 * 
 * public void operation1(String param1) { try(DurationTrackerLogger logger = new DurationTrackerLogger("operation1", LOG, "param1=" + param1)) {
 * operation2(param1); logger.addEvent("operation2"); operation3(param1); logger.addEvent("operation3"); } }
 * 
 */
public class DurationTrackerLogger implements AutoCloseable {

  /**
   * Immutable checkpoint whose timestamp and elapsed text are both fixed at construction.
   */
  private static final class Event {

    private final String eventName;
    private final long eventTime;
    private final String eventDuration;

    /**
     * Elapsed time is measured from the tracker's start to the moment addEvent created this event,
     * not from the previous event.
     */
    Event(final String eventName, final long start) {
      this.eventName = eventName;
      this.eventTime = System.currentTimeMillis();
      this.eventDuration = StringUtil.durationToString(eventTime - start);
    }

    /**
     * Gives the gap since an earlier event. For example, events at 120 ms and 450 ms after the
     * start give a 330 ms delta, formatted by durationToString.
     */
    String deltaToString(final Event otherEvent) {
      final long deltaMini = this.eventTime - otherEvent.eventTime;
      return " delta " + StringUtil.durationToString(deltaMini);
    }
  }

  private final String signature;
  private final LoggerIF logger;
  private final long start;

  /**
   * Checkpoints are kept in call order, which close relies on to compute the deltas between
   * neighbours.
   */
  private final List<Event> events = new ArrayList<>();

  public DurationTrackerLogger(final String signature, final LoggerIF logger) {
    this(signature, logger, null);
  }

  public DurationTrackerLogger(final String signature, final LoggerIF logger, final String startMessage) {
    this.signature = signature;
    this.logger = logger;
    this.start = System.currentTimeMillis();
    // A null start message gives just the signature followed by ".>>>". Otherwise a space
    // separates the message from that marker.
    logger.info(signature + ".>>>" + (null == startMessage ? "" : " " + startMessage));
  }

  @Override
  public void close() {
    final long endTime = System.currentTimeMillis();
    final long duration = endTime - start;
    // With no events a single summary line is logged. With events, the details report ends with
    // that same "done in" line, so the total duration always appears.
    if (!this.events.isEmpty()) {
      final StringBuilder sb = new StringBuilder();
      sb.append("details");
      sb.append(System.getProperty("line.separator"));
      Event previous = null;
      for (final Event event : this.events) {
        sb.append(event.eventName);
        sb.append(" : ");
        sb.append(event.eventDuration);
        // The first event has no predecessor, so it shows only its time since the start and no
        // delta.
        if (null != previous) {
          sb.append(event.deltaToString(previous));
        }
        sb.append(System.getProperty("line.separator"));
        previous = event;
      }
      sb.append(this.signature).append(".<<< done in ").append(StringUtil.durationToString(duration));
      this.logger.info(sb.toString());
    } else {
      this.logger.info(this.signature + ".<<< done in " + StringUtil.durationToString(duration));
    }
  }

  public void addEvent(final String message) {
    this.events.add(new Event(message, this.start));
  }

  public void addEvent() {
    // The label comes from the current list size plus one, counting named events too. After two
    // earlier events of any kind, this one is labelled "[3]".
    this.events.add(new Event("[" + (events.size() + 1) + "]", this.start));
  }
}
