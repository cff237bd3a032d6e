/*
 * Holds one optional integer setting, interval, in a Thrift struct with a Builder and a single
 * shared adapter. Reading keeps field 1 only when it arrives as a 32-bit integer and skips every
 * other field; writing emits field 1 only when interval is non-null, then the stop marker.
 */
package com.gallevo.sdk.core;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * Timing settings; interval is in minutes.
 */
public final class TimingConfig implements Struct {
  public static final Adapter<TimingConfig, Builder> ADAPTER = new TimingConfigAdapter();

  /**
   * Boxed so that unset (null) differs from zero; unboxing it without a null check throws
   * NullPointerException.
   */
  public final Integer interval;

  TimingConfig(Builder builder) {
    this.interval = builder.interval;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<TimingConfig> {
    private Integer interval;

    public Builder interval(Integer interval) {
      this.interval = interval;
      return this;
    }

    @Override
    public TimingConfig build() {
      return new TimingConfig(this);
    }

    @Override
    public void reset() {
      // Returns the builder to the all-unset state, so it can be reused for another read.
      this.interval = null;
    }
  }

  private static final class TimingConfigAdapter implements Adapter<TimingConfig, Builder> {
    @Override
    public TimingConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public TimingConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // An interval sent as any other type, say a 64-bit integer, is skipped and interval
            // keeps its builder value.
            if (field.typeId == TType.I32) {
              builder.interval(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, TimingConfig struct) throws IOException {
      protocol.writeStructBegin("TimingConfig");
      if (struct.interval != null) {
        protocol.writeFieldBegin("interval", 1, TType.I32);
        // Unboxing here relies on the null check above.
        protocol.writeI32(struct.interval);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
