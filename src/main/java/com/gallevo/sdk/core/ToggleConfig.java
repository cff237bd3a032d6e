/*
 * Wraps one optional on/off value in a Thrift struct: the Builder sets it, build freezes it, and
 * the shared adapter reads and writes it. Decoding keeps field 1 only when its wire type is BOOL
 * and skips all else until STOP; encoding writes the field only when enabled is non-null.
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
 * A feature switch.
 */
public final class ToggleConfig implements Struct {
  public static final Adapter<ToggleConfig, Builder> ADAPTER = new ToggleConfigAdapter();

  /**
   * Three states: true, false, or null when the field was not sent; callers must handle null
   * before unboxing.
   */
  public final Boolean enabled;

  ToggleConfig(Builder builder) {
    this.enabled = builder.enabled;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<ToggleConfig> {
    private Boolean enabled;

    public Builder enabled(Boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    @Override
    public ToggleConfig build() {
      // Each call makes a new struct from current values, so later setter calls on the builder do
      // not alter structs already built.
      return new ToggleConfig(this);
    }

    @Override
    public void reset() {
      this.enabled = null;
    }
  }

  private static final class ToggleConfigAdapter implements Adapter<ToggleConfig, Builder> {
    @Override
    public ToggleConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public ToggleConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A non-BOOL value under id 1 is skipped, leaving enabled unchanged rather than
            // failing the read.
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
    public void write(Protocol protocol, ToggleConfig struct) throws IOException {
      protocol.writeStructBegin("ToggleConfig");
      if (struct.enabled != null) {
        protocol.writeFieldBegin("enabled", 1, TType.BOOL);
        protocol.writeBool(struct.enabled);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
