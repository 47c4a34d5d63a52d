# Build step for what Maven can't do with Android libraries: unpacks the AARs (classes onto the
# class path), merges their manifests into the app's, makes R and the resource apk with aapt, and
# tells Robolectric where they are.
import glob, os, subprocess, zipfile
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(base, 'target')
A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')
manifest = ET.parse(os.path.join(base, 'src/main/AndroidManifest.xml'))
root = manifest.getroot()
app_package = root.get('package')
application = root.find('application')
res_dirs, packages = [], {}


def add(parent, element):
    twin = next((e for e in parent if e.tag == element.tag and e.get(A + 'name') == element.get(A + 'name')), None)
    if twin is None:
        parent.append(element)
    else:
        names = [e.get(A + 'name') for e in twin]
        twin.extend(e for e in element if e.get(A + 'name') not in names)


for aar in sorted(glob.glob(target + '/aar/*.aar')):
    out = aar[:-4]
    zipfile.ZipFile(aar).extractall(out)
    test_only = os.path.basename(aar).startswith('androidx.test')
    for jar in glob.glob(out + '/classes.jar') + glob.glob(out + '/libs/*.jar'):
        zipfile.ZipFile(jar).extractall(target + ('/test-classes' if test_only else '/classes'))
    if test_only:
        continue
    lib = ET.parse(out + '/AndroidManifest.xml').getroot()
    package = lib.get('package')
    packages[package] = True
    if os.path.isdir(out + '/res'):
        res_dirs += ['-S', out + '/res']
    for element in lib.findall('uses-permission'):
        add(root, element)
    for element in lib.findall('application/*'):
        for attr, value in element.attrib.items():
            element.set(attr, (package + value if value.startswith('.') else value).replace('${applicationId}', app_package))
        add(application, element)

merged = target + '/AndroidManifest.xml'
manifest.write(merged, encoding='utf-8', xml_declaration=True)
os.makedirs(target + '/generated-sources/r', exist_ok=True)
apk = target + '/resources.ap_'
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged, '-S', base + '/src/main/res'] + res_dirs
               + ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', target + '/generated-sources/r',
                  '--extra-packages', ':'.join(p for p in packages if p != app_package), '-F', apk], check=True)
os.makedirs(target + '/test-classes/com/android/tools', exist_ok=True)
with open(target + '/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (merged, apk, app_package))
