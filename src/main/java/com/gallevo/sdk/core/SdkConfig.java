/*
 * Bundles the SDK key string, a version number and five optional nested configs (log, feature,
 * sensor, hardware, timing), and converts them to and from a Thrift stream. Reading walks the
 * stream's fields, passes each struct field to the nested type's own ADAPTER, and collects the
 * results in a Builder. Writing emits every non-null member in ascending field id order, with each
 * nested struct going through the same ADAPTER, then the stop marker. Any member may be null, both
 * after read and after build(), so callers must check each one before use.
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
 * The SDK configuration activated for an SDK key.
 */
public final class SdkConfig implements Struct {
  /**
   * Stateless and shared; the instance write method and any outer reader go through it.
   */
  public static final Adapter<SdkConfig, Builder> ADAPTER = new SdkConfigAdapter();

  public final String sdkKey;
  public final LogConfig logConfig;
  public final FeatureConfig featureConfig;
  public final SensorConfig sensorConfig;
  public final HardwareConfig hardwareConfig;
  public final TimingConfig timingConfig;
  /**
   * Boxed, so a missing version field reads as null rather than 0.
   */
  public final Integer version;

  /**
   * The constructor takes the builder's values as they stand, so later builder changes do not
   * reach a built SdkConfig.
   */
  SdkConfig(Builder builder) {
    this.sdkKey = builder.sdkKey;
    this.logConfig = builder.logConfig;
    this.featureConfig = builder.featureConfig;
    this.sensorConfig = builder.sensorConfig;
    this.hardwareConfig = builder.hardwareConfig;
    this.timingConfig = builder.timingConfig;
    this.version = builder.version;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<SdkConfig> {
    private String sdkKey;
    private LogConfig logConfig;
    private FeatureConfig featureConfig;
    private SensorConfig sensorConfig;
    private HardwareConfig hardwareConfig;
    private TimingConfig timingConfig;
    private Integer version;

    public Builder sdkKey(String sdkKey) {
      this.sdkKey = sdkKey;
      return this;
    }

    public Builder logConfig(LogConfig logConfig) {
      this.logConfig = logConfig;
      return this;
    }

    public Builder featureConfig(FeatureConfig featureConfig) {
      this.featureConfig = featureConfig;
      return this;
    }

    public Builder sensorConfig(SensorConfig sensorConfig) {
      this.sensorConfig = sensorConfig;
      return this;
    }

    public Builder hardwareConfig(HardwareConfig hardwareConfig) {
      this.hardwareConfig = hardwareConfig;
      return this;
    }

    public Builder timingConfig(TimingConfig timingConfig) {
      this.timingConfig = timingConfig;
      return this;
    }

    public Builder version(Integer version) {
      this.version = version;
      return this;
    }

    @Override
    public SdkConfig build() {
      return new SdkConfig(this);
    }

    /**
     * Clears all seven members. read(protocol, builder) does not call this, so values left from an
     * earlier use of the builder survive for fields the stream lacks.
     */
    @Override
    public void reset() {
      this.sdkKey = null;
      this.logConfig = null;
      this.featureConfig = null;
      this.sensorConfig = null;
      this.hardwareConfig = null;
      this.timingConfig = null;
      this.version = null;
    }
  }

  private static final class SdkConfigAdapter implements Adapter<SdkConfig, Builder> {
    @Override
    public SdkConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    /**
     * Example: a stream holding only fields 1 and 7 gives an SdkConfig with sdkKey and version set
     * and all five nested configs null.
     */
    @Override
    public SdkConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Ids 1 to 7 are accepted only with the expected type. A mismatch, such as field 7 sent as
        // a string, is skipped and leaves version unset instead of failing the read.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.sdkKey(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              // The nested reader consumes the whole inner struct up to its own stop marker, so
              // the outer loop resumes at the next outer field.
              builder.logConfig(LogConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRUCT) {
              builder.featureConfig(FeatureConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRUCT) {
              builder.sensorConfig(SensorConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRUCT) {
              builder.hardwareConfig(HardwareConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.STRUCT) {
              builder.timingConfig(TimingConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.I32) {
              builder.version(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped according to their type, whole nested structures included,
            // which keeps the stream aligned.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The builder is not cleared here, so it still holds these values after build.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, SdkConfig struct) throws IOException {
      protocol.writeStructBegin("SdkConfig");
      // Each member is written only when non-null; a fully empty struct writes just the begin, the
      // stop marker and the end.
      if (struct.sdkKey != null) {
        protocol.writeFieldBegin("sdk_key", 1, TType.STRING);
        protocol.writeString(struct.sdkKey);
        protocol.writeFieldEnd();
      }
      if (struct.logConfig != null) {
        protocol.writeFieldBegin("log_config", 2, TType.STRUCT);
        LogConfig.ADAPTER.write(protocol, struct.logConfig);
        protocol.writeFieldEnd();
      }
      if (struct.featureConfig != null) {
        protocol.writeFieldBegin("feature_config", 3, TType.STRUCT);
        FeatureConfig.ADAPTER.write(protocol, struct.featureConfig);
        protocol.writeFieldEnd();
      }
      if (struct.sensorConfig != null) {
        protocol.writeFieldBegin("sensor_config", 4, TType.STRUCT);
        SensorConfig.ADAPTER.write(protocol, struct.sensorConfig);
        protocol.writeFieldEnd();
      }
      if (struct.hardwareConfig != null) {
        protocol.writeFieldBegin("hardware_config", 5, TType.STRUCT);
        HardwareConfig.ADAPTER.write(protocol, struct.hardwareConfig);
        protocol.writeFieldEnd();
      }
      if (struct.timingConfig != null) {
        protocol.writeFieldBegin("timing_config", 6, TType.STRUCT);
        TimingConfig.ADAPTER.write(protocol, struct.timingConfig);
        protocol.writeFieldEnd();
      }
      if (struct.version != null) {
        protocol.writeFieldBegin("version", 7, TType.I32);
        protocol.writeI32(struct.version);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the reader's while loop; without it the reader would take the
      // next outer field as part of this struct.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
