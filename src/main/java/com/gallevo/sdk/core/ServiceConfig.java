/*
 * Carries two optional nested settings, a flag value and near-accident settings, and converts them
 * to and from a Thrift protocol. The Builder collects values, build freezes them, and the single
 * ADAPTER encodes and decodes; each nested struct is delegated to that type's own ADAPTER, so
 * their field layouts live there. Decoding accepts ids 1 and 2 only as structs, skipping anything
 * else, and encoding leaves out null fields.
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
 * Sensor service settings: the sensor flag and the accident callbacks.
 */
public final class ServiceConfig implements Struct {
  public static final Adapter<ServiceConfig, Builder> ADAPTER = new ServiceConfigAdapter();

  public final FlagValue flag;
  public final NearAccident accidentConfig;

  /**
   * Fields are assigned from the builder as they are, so the nested structs are shared with it,
   * not copied.
   */
  ServiceConfig(Builder builder) {
    this.flag = builder.flag;
    this.accidentConfig = builder.accidentConfig;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<ServiceConfig> {
    private FlagValue flag;
    private NearAccident accidentConfig;

    public Builder flag(FlagValue flag) {
      this.flag = flag;
      return this;
    }

    public Builder accidentConfig(NearAccident accidentConfig) {
      this.accidentConfig = accidentConfig;
      return this;
    }

    @Override
    public ServiceConfig build() {
      return new ServiceConfig(this);
    }

    @Override
    public void reset() {
      this.flag = null;
      this.accidentConfig = null;
    }
  }

  private static final class ServiceConfigAdapter implements Adapter<ServiceConfig, Builder> {
    @Override
    public ServiceConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public ServiceConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A non-struct value under id 1 is skipped, not treated as an error, and flag keeps
            // its builder value.
            if (field.typeId == TType.STRUCT) {
              builder.flag(FlagValue.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.accidentConfig(NearAccident.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // readFieldEnd closes each field, including skipped ones, before the next readFieldBegin.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, ServiceConfig struct) throws IOException {
      protocol.writeStructBegin("ServiceConfig");
      // An absent value writes nothing, not even the field header, so readers see it as unset.
      if (struct.flag != null) {
        protocol.writeFieldBegin("flag", 1, TType.STRUCT);
        FlagValue.ADAPTER.write(protocol, struct.flag);
        protocol.writeFieldEnd();
      }
      if (struct.accidentConfig != null) {
        protocol.writeFieldBegin("accident_config", 2, TType.STRUCT);
        NearAccident.ADAPTER.write(protocol, struct.accidentConfig);
        protocol.writeFieldEnd();
      }
      // The stop marker is what lets a reader leave its field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
