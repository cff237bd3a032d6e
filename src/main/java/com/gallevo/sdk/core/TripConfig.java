/*
 * Holds two optional trip flags, data collection and trip recording, as a Thrift struct that
 * SensorConfig carries in its field 3. Values go through the Builder into the immutable struct;
 * the shared ADAPTER decodes fields 1 and 2 when they arrive as BOOL, skips anything else until
 * STOP, and encodes only non-null fields followed by the stop marker.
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
 * Trip recording settings.
 */
public final class TripConfig implements Struct {
  public static final Adapter<TripConfig, Builder> ADAPTER = new TripConfigAdapter();

  /**
   * A separate value from SensorConfig's field of the same name; the two are read and written
   * independently.
   */
  public final Boolean dataCollectionEnabled;
  public final Boolean tripRecordingEnabled;

  TripConfig(Builder builder) {
    this.dataCollectionEnabled = builder.dataCollectionEnabled;
    this.tripRecordingEnabled = builder.tripRecordingEnabled;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<TripConfig> {
    private Boolean dataCollectionEnabled;
    private Boolean tripRecordingEnabled;

    public Builder dataCollectionEnabled(Boolean dataCollectionEnabled) {
      this.dataCollectionEnabled = dataCollectionEnabled;
      return this;
    }

    public Builder tripRecordingEnabled(Boolean tripRecordingEnabled) {
      this.tripRecordingEnabled = tripRecordingEnabled;
      return this;
    }

    @Override
    public TripConfig build() {
      return new TripConfig(this);
    }

    @Override
    public void reset() {
      // Clears both values so a reused builder does not carry flags from an earlier read.
      this.dataCollectionEnabled = null;
      this.tripRecordingEnabled = null;
    }
  }

  private static final class TripConfigAdapter implements Adapter<TripConfig, Builder> {
    @Override
    public TripConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public TripConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.BOOL) {
              builder.dataCollectionEnabled(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            // Ids, not order, decide which flag is set: a stream with field 2 before field 1 fills
            // the same values.
            if (field.typeId == TType.BOOL) {
              builder.tripRecordingEnabled(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Ids other than 1 and 2 are skipped whole, whatever their type.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, TripConfig struct) throws IOException {
      protocol.writeStructBegin("TripConfig");
      // For example, a struct with only tripRecordingEnabled set to false writes field 2 and the
      // stop marker, and reads back with dataCollectionEnabled null.
      if (struct.dataCollectionEnabled != null) {
        protocol.writeFieldBegin("data_collection_enabled", 1, TType.BOOL);
        protocol.writeBool(struct.dataCollectionEnabled);
        protocol.writeFieldEnd();
      }
      if (struct.tripRecordingEnabled != null) {
        protocol.writeFieldBegin("trip_recording_enabled", 2, TType.BOOL);
        protocol.writeBool(struct.tripRecordingEnabled);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
