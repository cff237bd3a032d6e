/*
 * Holds one optional nested ServiceConfig and converts it to and from a Thrift protocol stream.
 * The Builder collects the value and build() turns it into the immutable struct. The private
 * adapter handles both directions: read walks the stream's fields into a Builder, and write emits
 * the field when it is non-null, then a stop marker. The instance write method simply hands off to
 * the shared ADAPTER.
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
 * Hardware settings.
 */
public final class HardwareConfig implements Struct {
  /**
   * One stateless adapter shared by all callers; SdkConfig reads and writes this struct through
   * this field.
   */
  public static final Adapter<HardwareConfig, Builder> ADAPTER = new HardwareConfigAdapter();

  public final ServiceConfig serviceConfig;

  HardwareConfig(Builder builder) {
    this.serviceConfig = builder.serviceConfig;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<HardwareConfig> {
    private ServiceConfig serviceConfig;

    public Builder serviceConfig(ServiceConfig serviceConfig) {
      this.serviceConfig = serviceConfig;
      return this;
    }

    @Override
    public HardwareConfig build() {
      return new HardwareConfig(this);
    }

    @Override
    public void reset() {
      this.serviceConfig = null;
    }
  }

  private static final class HardwareConfigAdapter implements Adapter<HardwareConfig, Builder> {
    @Override
    public HardwareConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    /**
     * Read does not reset the builder it is given, so values already on it remain when the stream
     * lacks field 1.
     */
    @Override
    public HardwareConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // A field with id 1 but a non-struct type is skipped whole, and so is any other id, so
        // serviceConfig stays unset and the read does not fail.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              builder.serviceConfig(ServiceConfig.ADAPTER.read(protocol));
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
    public void write(Protocol protocol, HardwareConfig struct) throws IOException {
      protocol.writeStructBegin("HardwareConfig");
      // A null serviceConfig writes no field at all, so reading the output back yields null again.
      if (struct.serviceConfig != null) {
        protocol.writeFieldBegin("service_config", 1, TType.STRUCT);
        ServiceConfig.ADAPTER.write(protocol, struct.serviceConfig);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
