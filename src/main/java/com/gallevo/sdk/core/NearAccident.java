/*
 * Carries an optional severity and an optional enabled flag and converts them to and from a Thrift
 * stream. The builder collects both and build() makes the immutable struct. The private adapter
 * reads fields 1 and 2 into a builder and writes whichever are non-null, in id order, before the
 * stop marker. Both fields are boxed, so an absent value can be told apart from false or from any
 * severity.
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
 * Which near accidents are reported, and whether a third collision callback is sent.
 */
public final class NearAccident implements Struct {
  public static final Adapter<NearAccident, Builder> ADAPTER = new NearAccidentAdapter();

  public final NearAccidentSeverity severity;
  /**
   * Null means field 2 was absent or had the wrong type, which is distinct from an explicit false.
   */
  public final Boolean enabled;

  NearAccident(Builder builder) {
    this.severity = builder.severity;
    this.enabled = builder.enabled;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<NearAccident> {
    private NearAccidentSeverity severity;
    private Boolean enabled;

    public Builder severity(NearAccidentSeverity severity) {
      this.severity = severity;
      return this;
    }

    public Builder enabled(Boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    @Override
    public NearAccident build() {
      return new NearAccident(this);
    }

    @Override
    public void reset() {
      this.severity = null;
      this.enabled = null;
    }
  }

  private static final class NearAccidentAdapter implements Adapter<NearAccident, Builder> {
    @Override
    public NearAccident read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public NearAccident read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // A repeated field id overwrites the earlier value in the builder; unknown ids are
        // skipped.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              // An unlisted number such as 4 maps to null, so severity stays unset; 0 is a real
              // value, DoNotUpload, and is kept.
              builder.severity(NearAccidentSeverity.findByValue(protocol.readI32()));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.BOOL) {
              builder.enabled(protocol.readBool());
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
    public void write(Protocol protocol, NearAccident struct) throws IOException {
      protocol.writeStructBegin("NearAccident");
      if (struct.severity != null) {
        protocol.writeFieldBegin("severity", 1, TType.I32);
        protocol.writeI32(struct.severity.value);
        protocol.writeFieldEnd();
      }
      // Severity and enabled are written independently, so a struct may carry either, both or
      // neither; with neither, only the stop marker is written.
      if (struct.enabled != null) {
        protocol.writeFieldBegin("enabled", 2, TType.BOOL);
        protocol.writeBool(struct.enabled);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
