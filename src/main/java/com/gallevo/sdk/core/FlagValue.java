/*
 * A Thrift struct with one optional boolean, field 1, which is null when absent. The Builder
 * collects the value and build fixes it. The adapter writes the field only when set and, on read,
 * takes a field 1 of type BOOL, skipping any other id or type.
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
 * A flag.
 */
public final class FlagValue implements Struct {
  /**
   * Stateless codec shared by all instances; write delegates to it.
   */
  public static final Adapter<FlagValue, Builder> ADAPTER = new FlagValueAdapter();

  public final Boolean enabled;

  FlagValue(Builder builder) {
    this.enabled = builder.enabled;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<FlagValue> {
    private Boolean enabled;

    public Builder enabled(Boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    @Override
    public FlagValue build() {
      return new FlagValue(this);
    }

    @Override
    public void reset() {
      // Resets to absent so a reused builder doesn't carry a flag into the next read.
      this.enabled = null;
    }
  }

  private static final class FlagValueAdapter implements Adapter<FlagValue, Builder> {
    @Override
    public FlagValue read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public FlagValue read(Protocol protocol, Builder builder) throws IOException {
      // Loops until the STOP field; a repeated field 1 keeps the last value read.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.BOOL) {
              builder.enabled(protocol.readBool());
            } else {
              // A field 1 of another type is skipped, leaving enabled null unless it was set
              // earlier.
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
    public void write(Protocol protocol, FlagValue struct) throws IOException {
      protocol.writeStructBegin("FlagValue");
      if (struct.enabled != null) {
        protocol.writeFieldBegin("enabled", 1, TType.BOOL);
        protocol.writeBool(struct.enabled);
        protocol.writeFieldEnd();
      }
      // Writes the STOP marker even with no fields, so an empty flag reads back with enabled null.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
