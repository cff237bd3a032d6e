/*
 * Holds three optional sensor settings and converts them to and from a Thrift protocol. Values are
 * set on the Builder, frozen into the immutable struct by build, and the shared ADAPTER does all
 * encoding and decoding; write on the struct only delegates to it. Reading walks the incoming
 * fields until STOP, keeps ids 1 to 3 when their wire type matches, and hands the nested trip
 * settings to TripConfig's adapter. Writing emits only non-null fields, so an unset value stays
 * null after a round trip.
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
 * Sensor settings.
 */
public final class SensorConfig implements Struct {
  /**
   * One stateless adapter instance serves every read and write of this type.
   */
  public static final Adapter<SensorConfig, Builder> ADAPTER = new SensorConfigAdapter();

  public final Boolean autoStartEnabled;
  public final Boolean dataCollectionEnabled;
  public final TripConfig tripConfig;

  /**
   * Package-private, so instances come from Builder.build or the adapter; each field takes the
   * builder's current value as it is.
   */
  SensorConfig(Builder builder) {
    this.autoStartEnabled = builder.autoStartEnabled;
    this.dataCollectionEnabled = builder.dataCollectionEnabled;
    this.tripConfig = builder.tripConfig;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<SensorConfig> {
    private Boolean autoStartEnabled;
    private Boolean dataCollectionEnabled;
    private TripConfig tripConfig;

    public Builder autoStartEnabled(Boolean autoStartEnabled) {
      this.autoStartEnabled = autoStartEnabled;
      return this;
    }

    public Builder dataCollectionEnabled(Boolean dataCollectionEnabled) {
      this.dataCollectionEnabled = dataCollectionEnabled;
      return this;
    }

    public Builder tripConfig(TripConfig tripConfig) {
      this.tripConfig = tripConfig;
      return this;
    }

    @Override
    public SensorConfig build() {
      return new SensorConfig(this);
    }

    @Override
    public void reset() {
      this.autoStartEnabled = null;
      this.dataCollectionEnabled = null;
      this.tripConfig = null;
    }
  }

  private static final class SensorConfigAdapter implements Adapter<SensorConfig, Builder> {
    @Override
    public SensorConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public SensorConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP marks the end of the struct; the loop has no other exit except an exception from
        // the protocol.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field with a known id but a different wire type is skipped rather than read,
            // leaving that builder value as it was.
            if (field.typeId == TType.BOOL) {
              builder.autoStartEnabled(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.BOOL) {
              builder.dataCollectionEnabled(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRUCT) {
              builder.tripConfig(TripConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped, so data written with extra fields still decodes.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields absent from the input stay as the builder had them: null for a fresh builder, or
      // earlier values when a caller passes a reused builder.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, SensorConfig struct) throws IOException {
      protocol.writeStructBegin("SensorConfig");
      // Null checks decide presence: a false Boolean is written, a null one is left out.
      if (struct.autoStartEnabled != null) {
        protocol.writeFieldBegin("auto_start_enabled", 1, TType.BOOL);
        protocol.writeBool(struct.autoStartEnabled);
        protocol.writeFieldEnd();
      }
      if (struct.dataCollectionEnabled != null) {
        protocol.writeFieldBegin("data_collection_enabled", 2, TType.BOOL);
        protocol.writeBool(struct.dataCollectionEnabled);
        protocol.writeFieldEnd();
      }
      if (struct.tripConfig != null) {
        protocol.writeFieldBegin("trip_config", 3, TType.STRUCT);
        TripConfig.ADAPTER.write(protocol, struct.tripConfig);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
