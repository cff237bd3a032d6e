/*
 * Stand-in for the map engine's native library "ngnative": the natives of SKMapsCore,
 * VersioningCoreManager, SKWorldLayerManager and SKTileCore. It keeps the settings it is given,
 * reads the server's map version file (plain HTTP), keeps the map version in use in the map
 * resources folder, and keeps world layers and tile states in memory. It renders, routes and
 * downloads no map data.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define MAX_VERSIONS 32
#define MAX_LAYERS 16
#define NAME_SIZE 128
#define PATH_SIZE 1024

/* SKMapsCore */
static char map_resources[PATH_SIZE];
static char version_file_url[PATH_SIZE];
static char developer_key[NAME_SIZE];
static char core_dump_path[PATH_SIZE];
static int online;
static int online_delay;
static int proxy_enabled;
static jlong cache_limit;

/* Versioning */
static int local_version;
static int local_versions[MAX_VERSIONS], local_version_count;
static int remote_versions[MAX_VERSIONS], remote_version_count;
static int metadata_versions[MAX_VERSIONS], metadata_count;
static int third_party_version;
static int update_status = -1;
static jobject versioning_object;
static char new_version_callback[NAME_SIZE], metadata_callback[NAME_SIZE];

/* World layers */
static char layers[MAX_LAYERS][NAME_SIZE];
static int layer_count;
static int world_layer_enabled;
static char world_layer_callback[NAME_SIZE];

/* Tiles: one-degree tiles, id = (latitude + 90) * 360 + (longitude + 180) */
#define TILE_COUNT (180 * 360)
static unsigned char tile_present[TILE_COUNT];

static void copy_string(JNIEnv *env, jstring value, char *out, size_t size) {
    out[0] = 0;
    if (value == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static int contains(const int *values, int count, int value) {
    for (int i = 0; i < count; i++) if (values[i] == value) return 1;
    return 0;
}

static void version_path(char *out, size_t size) {
    snprintf(out, size, "%s/mapversion.txt", map_resources);
}

/* The version file holds the version in use, then the other local versions. */
static void save_versions(void) {
    char path[PATH_SIZE + 32];
    version_path(path, sizeof path);
    FILE *file = fopen(path, "w");
    if (file == NULL) return;
    fprintf(file, "%d\n", local_version);
    for (int i = 0; i < local_version_count; i++) fprintf(file, "%d\n", local_versions[i]);
    fclose(file);
}

static void load_versions(void) {
    char path[PATH_SIZE + 32];
    int value;
    local_version = 0;
    local_version_count = 0;
    version_path(path, sizeof path);
    FILE *file = fopen(path, "r");
    if (file == NULL) return;
    if (fscanf(file, "%d", &value) == 1) local_version = value;
    while (local_version_count < MAX_VERSIONS && fscanf(file, "%d", &value) == 1) {
        if (!contains(local_versions, local_version_count, value)) local_versions[local_version_count++] = value;
    }
    fclose(file);
}

/* GET an http:// URL; returns the body length or -1. */
static int http_get(const char *url, char *body, int size) {
    char host[256], port[16] = "80", request[PATH_SIZE + 300];
    const char *path;
    if (strncmp(url, "http://", 7) != 0) return -1;
    const char *start = url + 7;
    path = strchr(start, '/');
    if (path == NULL) path = "/";
    size_t host_length = (size_t) (strchr(start, '/') ? strchr(start, '/') - start : (long) strlen(start));
    if (host_length >= sizeof host) return -1;
    memcpy(host, start, host_length);
    host[host_length] = 0;
    char *colon = strchr(host, ':');
    if (colon != NULL) {
        snprintf(port, sizeof port, "%s", colon + 1);
        *colon = 0;
    }
    struct addrinfo hints = {0}, *address;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &address) != 0) return -1;
    int fd = socket(address->ai_family, address->ai_socktype, address->ai_protocol);
    if (fd < 0) {
        freeaddrinfo(address);
        return -1;
    }
    struct timeval timeout = {5, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
    if (connect(fd, address->ai_addr, address->ai_addrlen) != 0) {
        close(fd);
        freeaddrinfo(address);
        return -1;
    }
    freeaddrinfo(address);
    int length = snprintf(request, sizeof request, "GET %s HTTP/1.0\r\nHost: %s\r\n\r\n", path, host);
    if (send(fd, request, (size_t) length, 0) != length) {
        close(fd);
        return -1;
    }
    char *response = malloc(65536);
    int total = 0, n;
    while (total < 65535 && (n = (int) recv(fd, response + total, (size_t) (65535 - total), 0)) > 0) total += n;
    close(fd);
    response[total] = 0;
    char *header_end = strstr(response, "\r\n\r\n");
    int status = 0;
    if (header_end == NULL || sscanf(response, "HTTP/%*s %d", &status) != 1 || status != 200) {
        free(response);
        return -1;
    }
    int body_length = total - (int) (header_end + 4 - response);
    if (body_length >= size) body_length = size - 1;
    memcpy(body, header_end + 4, (size_t) body_length);
    body[body_length] = 0;
    free(response);
    return body_length;
}

/* Reads the version file: one version number a line, newest first. */
static int fetch_remote_versions(void) {
    char body[4096];
    if (http_get(version_file_url, body, sizeof body) < 0) return -1;
    remote_version_count = 0;
    char *cursor = body, *end;
    while (remote_version_count < MAX_VERSIONS) {
        long value = strtol(cursor, &end, 10);
        if (end == cursor) break;
        if (value > 0) remote_versions[remote_version_count++] = (int) value;
        cursor = end;
    }
    return remote_version_count;
}

static void start(JNIEnv *env, jstring mapresources, jstring requestpath) {
    copy_string(env, mapresources, map_resources, sizeof map_resources);
    copy_string(env, requestpath, version_file_url, sizeof version_file_url);
    remote_version_count = 0;
    metadata_count = 0;
    update_status = -1;
    load_versions();
}

/* ---- com.zentatec.ngx.SKMapsCore ---- */

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_init(JNIEnv *env, jobject self, jstring peid, jstring osversion,
        jstring mapresources, jstring routefindresources, jstring cpath, jstring requestpath, jstring resources,
        jstring language, jstring voices, jfloat dpi_scale, jint width, jint height, jboolean fullscreen, jint colordepth,
        jboolean vsync, jint msaa, jstring ogles, jint texture_quality, jstring proxycfgpath, jint proxy_port,
        jint proxy_default_count, jint proxy_count, jstring app_peid, jboolean loglib, jstring logfilename,
        jint loglevel, jstring max_appid, jstring max_apppeid, jstring max_version, jstring max_appname,
        jstring max_appmajorversion) {
    start(env, mapresources, requestpath);
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_initadvisor(JNIEnv *env, jobject self, jstring skins,
        jstring language, jstring modes, jint highwaycount, jstring cpath) {
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_initmaponly(JNIEnv *env, jobject self, jstring peid,
        jstring osversion, jstring mapresources, jstring routefindresources, jstring cpath, jstring requestpath,
        jstring resources, jstring language, jstring voices, jfloat dpi_scale, jint width, jint height,
        jboolean fullscreen, jint colordepth, jboolean vsync, jint msaa, jstring ogles, jint texture_quality,
        jstring proxycfgpath, jint proxy_port, jint proxy_default_count, jint proxy_count, jstring app_peid,
        jboolean loglib, jstring logfilename, jint loglevel) {
    start(env, mapresources, requestpath);
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_initfcd(JNIEnv *env, jobject self, jstring peid,
        jstring osversion, jstring mapresources, jstring routefindresources, jstring cpath, jstring requestpath,
        jstring resources, jstring language, jstring voices, jint servs_conn_count, jstring app_peid,
        jstring client_peid, jstring major_version) {
    start(env, mapresources, requestpath);
}

JNIEXPORT jboolean JNICALL Java_com_zentatec_ngx_SKMapsCore_finalizelibrary(JNIEnv *env, jobject self) {
    map_resources[0] = 0;
    version_file_url[0] = 0;
    local_version = 0;
    local_version_count = 0;
    remote_version_count = 0;
    online = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_setonline(JNIEnv *env, jobject self, jboolean value) {
    online = value;
}

JNIEXPORT jboolean JNICALL Java_com_zentatec_ngx_SKMapsCore_getonline(JNIEnv *env, jobject self) {
    return (jboolean) online;
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_setneedonlineconnectiondelay(JNIEnv *env, jobject self, jint t) {
    online_delay = t;
}

JNIEXPORT jboolean JNICALL Java_com_zentatec_ngx_SKMapsCore_setproxy(JNIEnv *env, jobject self, jint type,
        jstring address, jstring username, jint port, jboolean tunneling, jstring password, jstring realm) {
    return address != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zentatec_ngx_SKMapsCore_enableproxy(JNIEnv *env, jobject self, jint dummy,
        jboolean enable) {
    proxy_enabled = enable;
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_zentatec_ngx_SKMapsCore_getdeveloperkey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, developer_key);
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_setdeveloperkey(JNIEnv *env, jobject self, jstring key) {
    copy_string(env, key, developer_key, sizeof developer_key);
}

JNIEXPORT jint JNICALL Java_com_zentatec_ngx_SKMapsCore_setdownloadcallbacks(JNIEnv *env, jobject self,
        jstring classname, jstring msgname) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_registercoredump(JNIEnv *env, jobject self, jstring path) {
    copy_string(env, path, core_dump_path, sizeof core_dump_path);
}

JNIEXPORT jboolean JNICALL Java_com_zentatec_ngx_SKMapsCore_setcachelimit(JNIEnv *env, jobject self, jlong maxbytes) {
    if (maxbytes < 0) return JNI_FALSE;
    cache_limit = maxbytes;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_zentatec_ngx_SKMapsCore_revisionnumber(JNIEnv *env, jobject self) {
    return 0;
}

/* Archives are unpacked by the Java package manager; the stand-in has no unzip of its own. */
JNIEXPORT jint JNICALL Java_com_zentatec_ngx_SKMapsCore_unzipfile(JNIEnv *env, jobject self, jstring zippath,
        jstring destinationpath) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_zentatec_ngx_SKMapsCore_setrequestparameters(JNIEnv *env, jobject self,
        jobjectArray keys, jobjectArray values) {
}

JNIEXPORT jboolean JNICALL Java_com_zentatec_ngx_SKMapsCore_updatemapversion(JNIEnv *env, jobject self, jint version) {
    if (!contains(remote_versions, remote_version_count, version)) return JNI_FALSE;
    local_version = version;
    if (!contains(local_versions, local_version_count, version) && local_version_count < MAX_VERSIONS)
        local_versions[local_version_count++] = version;
    save_versions();
    return JNI_TRUE;
}

/* ---- com.zentatec.ngx.versioning.VersioningCoreManager ---- */

#define VERSIONING(name) Java_com_zentatec_ngx_versioning_VersioningCoreManager_##name

JNIEXPORT jint JNICALL VERSIONING(setversioncallbacks)(JNIEnv *env, jobject self, jstring classname,
        jstring newversion, jstring metadata) {
    if (versioning_object != NULL) (*env)->DeleteGlobalRef(env, versioning_object);
    versioning_object = (*env)->NewGlobalRef(env, self);
    copy_string(env, newversion, new_version_callback, sizeof new_version_callback);
    copy_string(env, metadata, metadata_callback, sizeof metadata_callback);
    return 0;
}

JNIEXPORT jint JNICALL VERSIONING(getlocalmapversion)(JNIEnv *env, jobject self) {
    return local_version;
}

JNIEXPORT jobjectArray JNICALL VERSIONING(getremotemapversionlist)(JNIEnv *env, jobject self) {
    jclass type = (*env)->FindClass(env, "com/zentatec/ngx/versioning/SKVersionInformation");
    jmethodID constructor = (*env)->GetMethodID(env, type, "<init>", "(I)V");
    jobjectArray result = (*env)->NewObjectArray(env, remote_version_count, type, NULL);
    for (int i = 0; i < remote_version_count; i++) {
        jobject version = (*env)->NewObject(env, type, constructor, remote_versions[i]);
        (*env)->SetObjectArrayElement(env, result, i, version);
        (*env)->DeleteLocalRef(env, version);
    }
    return result;
}

/* Reads the version file and reports through the new version callback. */
JNIEXPORT jboolean JNICALL VERSIONING(updatemapversion)(JNIEnv *env, jobject self, jint version) {
    update_status = 1;
    int count = fetch_remote_versions();
    if (count < 0) update_status = -2;
    else if (count == 0 || remote_versions[0] <= version) update_status = -1;
    else update_status = 0;
    if (versioning_object != NULL) {
        jclass type = (*env)->GetObjectClass(env, versioning_object);
        jmethodID callback = (*env)->GetMethodID(env, type, new_version_callback, "()V");
        if (callback != NULL) (*env)->CallVoidMethod(env, versioning_object, callback);
    }
    return update_status != -2 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL VERSIONING(updatemapversionstatus)(JNIEnv *env, jobject self) {
    return update_status;
}

JNIEXPORT jboolean JNICALL VERSIONING(downloadmetadata)(JNIEnv *env, jobject self, jint version) {
    int known = contains(remote_versions, remote_version_count, version);
    if (known && !contains(metadata_versions, metadata_count, version) && metadata_count < MAX_VERSIONS)
        metadata_versions[metadata_count++] = version;
    if (versioning_object != NULL) {
        jclass type = (*env)->GetObjectClass(env, versioning_object);
        jmethodID callback = (*env)->GetMethodID(env, type, metadata_callback, "(I)V");
        if (callback != NULL) (*env)->CallVoidMethod(env, versioning_object, callback, known ? 0 : -1);
    }
    return known ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL VERSIONING(metadatastatus)(JNIEnv *env, jobject self, jint version) {
    return contains(metadata_versions, metadata_count, version) ? 0 : -1;
}

JNIEXPORT jintArray JNICALL VERSIONING(getlocalmapversionlist)(JNIEnv *env, jobject self) {
    jintArray result = (*env)->NewIntArray(env, local_version_count);
    (*env)->SetIntArrayRegion(env, result, 0, local_version_count, local_versions);
    return result;
}

JNIEXPORT void JNICALL VERSIONING(deletemapversion)(JNIEnv *env, jobject self, jint version) {
    int kept = 0;
    for (int i = 0; i < local_version_count; i++)
        if (local_versions[i] != version) local_versions[kept++] = local_versions[i];
    local_version_count = kept;
    if (local_version == version) local_version = 0;
    save_versions();
}

JNIEXPORT jboolean JNICALL VERSIONING(updatetoversion)(JNIEnv *env, jobject self, jint version) {
    return Java_com_zentatec_ngx_SKMapsCore_updatemapversion(env, self, version);
}

JNIEXPORT jint JNICALL VERSIONING(getlocalmapversionthirdparty)(JNIEnv *env, jobject self) {
    return third_party_version;
}

JNIEXPORT jintArray JNICALL VERSIONING(getlocalmapversionlistthirdparty)(JNIEnv *env, jobject self) {
    jintArray result = (*env)->NewIntArray(env, third_party_version != 0);
    if (third_party_version != 0) (*env)->SetIntArrayRegion(env, result, 0, 1, &third_party_version);
    return result;
}

JNIEXPORT void JNICALL VERSIONING(deletethirdpartymapversion)(JNIEnv *env, jobject self, jint version) {
    if (third_party_version == version) third_party_version = 0;
}

JNIEXPORT jboolean JNICALL VERSIONING(updatetothirdpartyversion)(JNIEnv *env, jobject self, jint version) {
    if (!contains(remote_versions, remote_version_count, version)) return JNI_FALSE;
    third_party_version = version;
    return JNI_TRUE;
}

/* ---- com.zentatec.ngx.map.worldlayer.SKWorldLayerManager (status codes of SKWorldLayerStatus) ---- */

#define WORLD_LAYER(name) Java_com_zentatec_ngx_map_worldlayer_SKWorldLayerManager_##name

static int find_layer(const char *name) {
    for (int i = 0; i < layer_count; i++) if (strcmp(layers[i], name) == 0) return i;
    return -1;
}

JNIEXPORT jint JNICALL WORLD_LAYER(setworldlayercallbacks)(JNIEnv *env, jobject self, jstring classname,
        jstring callback, jstring initurl) {
    copy_string(env, callback, world_layer_callback, sizeof world_layer_callback);
    return 0;
}

JNIEXPORT jint JNICALL WORLD_LAYER(initgetgeneratedurl)(JNIEnv *env, jobject self, jstring classname, jstring function) {
    return 0;
}

JNIEXPORT void JNICALL WORLD_LAYER(enableworldlayer)(JNIEnv *env, jobject self, jboolean on) {
    world_layer_enabled = on;
}

JNIEXPORT jint JNICALL WORLD_LAYER(addworldlayer)(JNIEnv *env, jobject self, jstring unique_name, jstring url,
        jstring source_dir, jint order_idx, jint cache_size, jfloat transparency, jint zoom_adjustment,
        jint min_zoom, jint max_zoom, jint max_local_zoom, jint cache_span, jint cache_interval, jstring extension,
        jboolean custom_url) {
    char name[NAME_SIZE], server[PATH_SIZE];
    copy_string(env, unique_name, name, sizeof name);
    copy_string(env, url, server, sizeof server);
    if (name[0] == 0) return 4;
    if (server[0] == 0) return 5;
    if (transparency < 0 || transparency > 1) return 8;
    if (min_zoom > max_zoom) return 9;
    if (find_layer(name) >= 0) return 2;
    if (layer_count == MAX_LAYERS) return 10;
    snprintf(layers[layer_count++], NAME_SIZE, "%s", name);
    return 0;
}

JNIEXPORT jint JNICALL WORLD_LAYER(removeworldlayer)(JNIEnv *env, jobject self, jstring unique_name, jint type) {
    char name[NAME_SIZE];
    copy_string(env, unique_name, name, sizeof name);
    int index = find_layer(name);
    if (index < 0) return 3;
    for (int i = index; i < layer_count - 1; i++) memcpy(layers[i], layers[i + 1], NAME_SIZE);
    layer_count--;
    return 0;
}

JNIEXPORT jint JNICALL WORLD_LAYER(removeworldlayerdata)(JNIEnv *env, jobject self, jstring unique_name, jint type,
        jintArray data) {
    char name[NAME_SIZE];
    copy_string(env, unique_name, name, sizeof name);
    return find_layer(name) >= 0 ? 0 : 3;
}

JNIEXPORT jobjectArray JNICALL WORLD_LAYER(getworldlayerondisk)(JNIEnv *env, jobject self) {
    jclass type = (*env)->FindClass(env, "java/lang/String");
    jobjectArray result = (*env)->NewObjectArray(env, layer_count, type, NULL);
    for (int i = 0; i < layer_count; i++) {
        jstring name = (*env)->NewStringUTF(env, layers[i]);
        (*env)->SetObjectArrayElement(env, result, i, name);
        (*env)->DeleteLocalRef(env, name);
    }
    return result;
}

/* Counts the web Mercator tiles of the box at each zoom level and reports them; nothing is fetched. */
JNIEXPORT jint JNICALL WORLD_LAYER(downloadworldlayer)(JNIEnv *env, jobject self, jstring unique_name, jint xt,
        jint yt, jint xb, jint yb, jint min_zoom, jint max_zoom) {
    char name[NAME_SIZE];
    const double world = 40075016.68557849;
    copy_string(env, unique_name, name, sizeof name);
    if (find_layer(name) < 0) return 3;
    if (min_zoom > max_zoom || min_zoom < 0 || max_zoom > 22) return 9;
    jint tiles = 0;
    for (int zoom = min_zoom; zoom <= max_zoom; zoom++) {
        double size = world / (double) (1 << zoom);
        long x0 = (long) ((xt + world / 2) / size), x1 = (long) ((xb + world / 2) / size);
        long y0 = (long) ((world / 2 - yt) / size), y1 = (long) ((world / 2 - yb) / size);
        tiles += (jint) ((labs(x1 - x0) + 1) * (labs(y1 - y0) + 1));
    }
    jclass type = (*env)->GetObjectClass(env, self);
    jmethodID callback = (*env)->GetMethodID(env, type, world_layer_callback, "(Ljava/lang/String;IIIIII)V");
    if (callback != NULL) (*env)->CallVoidMethod(env, self, callback, unique_name, xt, yt, xb, yb, tiles, tiles);
    return 0;
}

/* ---- com.zentatec.ngx.tile.SKTileCore (operations: 0 enumerate, 1 enumerate and download, 2 existing, 3 missing) ---- */

#define TILE(name) Java_com_zentatec_ngx_tile_SKTileCore_##name

static int tile_id(int longitude, int latitude) {
    if (longitude >= 180) longitude = 179;
    if (latitude >= 90) latitude = 89;
    return (latitude + 90) * 360 + (longitude + 180);
}

JNIEXPORT jintArray JNICALL TILE(gettilesinboundingbox)(JNIEnv *env, jobject self, jint tile_type, jint min_x,
        jint min_y, jint max_x, jint max_y, jint operation, jint zoom_flags, jbyte everything) {
    int count = 0;
    int *ids = malloc(sizeof(int) * (size_t) ((max_x - min_x + 1) * (max_y - min_y + 1) + 1));
    for (int latitude = min_y; latitude <= max_y && latitude < 90; latitude++) {
        for (int longitude = min_x; longitude <= max_x && longitude < 180; longitude++) {
            int id = tile_id(longitude, latitude);
            if (operation == 2 && !tile_present[id]) continue;
            if (operation == 3 && tile_present[id]) continue;
            if (operation == 1 || operation == 3) tile_present[id] = 1;
            ids[count++] = id;
        }
    }
    jintArray result = (*env)->NewIntArray(env, count);
    (*env)->SetIntArrayRegion(env, result, 0, count, ids);
    free(ids);
    return result;
}

JNIEXPORT jobject JNICALL TILE(getspecifictile)(JNIEnv *env, jobject self, jint tile_type, jint id, jint operation,
        jint zoom_flags, jboolean force) {
    if (id < 0 || id >= TILE_COUNT) return NULL;
    if (force || operation == 1 || operation == 3) tile_present[id] = 1;
    jclass type = (*env)->FindClass(env, "com/zentatec/ngx/tile/SKTileContent");
    jmethodID constructor = (*env)->GetMethodID(env, type, "<init>", "(IIZ)V");
    return (*env)->NewObject(env, type, constructor, id, tile_type, (jboolean) tile_present[id]);
}

JNIEXPORT jfloat JNICALL TILE(existingtilespercentage)(JNIEnv *env, jobject self, jfloat longitude, jfloat latitude,
        jint zoom, jshort flags) {
    int present = 0, total = 0;
    for (int dy = -1; dy <= 1; dy++) {
        for (int dx = -1; dx <= 1; dx++) {
            int x = (int) longitude + dx, y = (int) latitude + dy;
            if (x < -180 || x >= 180 || y < -90 || y >= 90) continue;
            total++;
            present += tile_present[tile_id(x, y)];
        }
    }
    return total == 0 ? 0.0f : 100.0f * (float) present / (float) total;
}

/* A road tile's text lives in the text tile of the same cell. */
JNIEXPORT jstring JNICALL TILE(gettexttileforroadtile)(JNIEnv *env, jobject self, jint road_tile, jint operation,
        jint zoom_flags) {
    char text[32];
    if (road_tile < 0 || road_tile >= TILE_COUNT) return NULL;
    if (operation == 1 || operation == 3) tile_present[road_tile] = 1;
    snprintf(text, sizeof text, "%d", road_tile);
    return (*env)->NewStringUTF(env, text);
}
