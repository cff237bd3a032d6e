/*
 * Wraps an optional LogLevel and converts it to and from a Thrift stream. The builder collects the
 * level and build() makes the immutable struct. The private adapter reads fields into a builder
 * and writes a non-null level as i32 field 1. The level travels as its numeric value, not its
 * name.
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
 * Logging settings.
 */
public final class LogConfig implements Struct {
  public static final Adapter<LogConfig, Builder> ADAPTER = new LogConfigAdapter();

  public final LogLevel logLevel;

  LogConfig(Builder builder) {
    this.logLevel = builder.logLevel;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<LogConfig> {
    private LogLevel logLevel;

    public Builder logLevel(LogLevel logLevel) {
      this.logLevel = logLevel;
      return this;
    }

    @Override
    public LogConfig build() {
      return new LogConfig(this);
    }

    /**
     * Clears the builder so it can be reused for another read; build() alone leaves the level in
     * place.
     */
    @Override
    public void reset() {
      this.logLevel = null;
    }
  }

  private static final class LogConfigAdapter implements Adapter<LogConfig, Builder> {
    @Override
    public LogConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public LogConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Unknown field ids are skipped, and so is field 1 with a type other than i32, so the rest
        // of the struct still reads.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              // findByValue returns null for numbers other than 1 and 2; for example 3 leaves
              // logLevel null, and writing that struct then omits field 1 entirely.
              builder.logLevel(LogLevel.findByValue(protocol.readI32()));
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
    public void write(Protocol protocol, LogConfig struct) throws IOException {
      protocol.writeStructBegin("LogConfig");
      if (struct.logLevel != null) {
        protocol.writeFieldBegin("log_level", 1, TType.I32);
        protocol.writeI32(struct.logLevel.value);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
