// Android build steps for a plain Maven build (run by gmavenplus in generate-sources):
// 1. stubs/ join the source roots and the stand-in native engine is built,
// 2. each aar is unpacked and its jars join the resolved artifacts of its scope,
// 3. aapt makes R for the app and the libraries and the resource package Robolectric loads.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipFile

def base = project.basedir.toPath()
def target = Path.of(project.build.directory)

// 1. Sources
// stubs/main: stand-ins for libraries no registry serves, compiled with the app;
// stubs/backend: the stand-in backend server, compiled with the tests.
if (Files.isDirectory(base.resolve('stubs/main'))) project.addCompileSourceRoot(base.resolve('stubs/main').toString())
if (Files.isDirectory(base.resolve('stubs/backend'))) project.addTestCompileSourceRoot(base.resolve('stubs/backend').toString())

// The map SDK's stand-in native engine (stubs/native), built with the machine's gcc into target/native,
// which surefire puts on java.library.path.
def nativeSources = base.resolve('stubs/native')
if (Files.isDirectory(nativeSources)) {
    def nativeDir = target.resolve('native')
    Files.createDirectories(nativeDir)
    def javaHome = System.getProperty('java.home')
    def gcc = ['gcc', '-shared', '-fPIC', '-O2', "-I${javaHome}/include".toString(), "-I${javaHome}/include/linux".toString(),
               '-o', nativeDir.resolve('libngnative.so').toString()]
    gcc += nativeSources.toFile().listFiles().findAll { it.name.endsWith('.c') }.collect { it.path }
    def gccProcess = new ProcessBuilder(gcc).redirectErrorStream(true).start()
    def gccOutput = gccProcess.inputStream.text
    if (gccProcess.waitFor() != 0) throw new IllegalStateException("gcc failed:\n" + gccOutput)
}

// 2. Aars
def unpacked = target.resolve('aars')
def field = org.apache.maven.project.MavenProject.getDeclaredField('resolvedArtifacts')
field.accessible = true
def resolved = field.get(project) as Set
def artifacts = new LinkedHashSet(resolved)
def toJetify = project.properties['jetify'].split(',').collect { it.trim() } as Set
def resDirs = []
def packages = []
resolved.findAll { it.type == 'aar' }.each { aar ->
    def dir = unpacked.resolve("${aar.groupId}-${aar.artifactId}-${aar.version}")
    if (!Files.exists(dir)) {
        def file = aar.file
        if (toJetify.contains("${aar.groupId}:${aar.artifactId}".toString())) file = jetified(file, target)
        new ZipFile(file).withCloseable { zip ->
            zip.entries().each { entry ->
                def out = dir.resolve(entry.name)
                if (entry.isDirectory()) {
                    Files.createDirectories(out)
                } else {
                    Files.createDirectories(out.parent)
                    zip.getInputStream(entry).withCloseable { Files.copy(it, out) }
                }
            }
        }
        fixResourcesForAapt(dir.resolve('res'))
    }
    def jars = []
    if (Files.exists(dir.resolve('classes.jar'))) jars << dir.resolve('classes.jar')
    if (Files.isDirectory(dir.resolve('libs'))) {
        Files.list(dir.resolve('libs')).filter { it.toString().endsWith('.jar') }.forEach { jars << it }
    }
    jars.eachWithIndex { jar, i ->
        def classifier = i == 0 ? null : jar.fileName.toString() - '.jar'
        def handler = new DefaultArtifactHandler('jar')
        handler.addedToClasspath = true
        def artifact = new DefaultArtifact(aar.groupId, aar.artifactId, aar.versionRange, aar.scope, 'jar',
                classifier, handler)
        artifact.file = jar.toFile()
        artifacts << artifact
    }
    def res = dir.resolve('res')
    def rTxt = dir.resolve('R.txt')
    if (Files.isDirectory(res) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
        resDirs << res
        packages << (dir.resolve('AndroidManifest.xml').toFile().text =~ /package="([^"]+)"/)[0][1]
    }
}
project.setResolvedArtifacts(artifacts)

// Old libraries still on android.support are rewritten to AndroidX.
def jetified(File aar, Path target) {
    def out = target.resolve('jetified').resolve(aar.name).toFile()
    out.parentFile.mkdirs()
    def config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
    def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
    def processor = companion.createProcessor3(config, false, false, true, false, false, null)
    processor.transform2([new com.android.tools.build.jetifier.processor.FileMapping(aar, out)] as Set, true, false)
    return out
}

// aapt v1 rejects some constructs of newer aars: rewrite them in the unpacked copy.
def fixResourcesForAapt(Path res) {
    if (!Files.isDirectory(res)) return
    Files.walk(res).filter { it.toString().endsWith('.xml') }.forEach { Path xml ->
        def text = xml.toFile().text
        def fixed = text
        if (xml.parent.fileName.toString().startsWith('values')) {
            fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/<attr\b[^>]*name="android:[^>]*>/) { it.replaceAll(/\s+format="[^"]*"/, '') }
        } else {
            fixed = fixed.replace('"@id/', '"@+id/')
        }
        if (fixed != text) xml.toFile().text = fixed
    }
}

// 3. aapt
def generated = target.resolve('generated-sources/aapt')
Files.createDirectories(generated)
def resourcePackage = target.resolve('resources.ap_')
def manifest = base.resolve('src/main/AndroidManifest.xml')
def command = [project.properties['aapt'], 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '--min-sdk-version', '21', '--target-sdk-version', '29',
               '-M', manifest.toString(), '-I', project.properties['android.framework']]
def appRes = base.resolve('src/main/res')
if (Files.isDirectory(appRes)) command += ['-S', appRes.toString()]
resDirs.each { command += ['-S', it.toString()] }
if (packages) command += ['--extra-packages', packages.unique().join(':')]
command += ['-J', generated.toString(), '-F', resourcePackage.toString()]
def process = new ProcessBuilder(command as List<String>).redirectErrorStream(true).start()
def output = process.inputStream.text
if (process.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + output)
project.addCompileSourceRoot(generated.toString())

def assets = base.resolve('src/main/assets')
def config = target.resolve('test-classes/com/android/tools/test_config.properties')
Files.createDirectories(config.parent)
def properties = new Properties()
properties['android_resource_apk'] = resourcePackage.toString()
properties['android_merged_manifest'] = manifest.toString()
properties['android_custom_package'] = 'route.genie.navigator'
if (Files.isDirectory(assets)) properties['android_merged_assets'] = assets.toString()
config.toFile().withWriter { properties.store(it, null) }
