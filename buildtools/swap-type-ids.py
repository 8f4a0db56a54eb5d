#!/usr/bin/env python3
"""Build step after aapt: swaps two resource type ids of the app package (0x7f) in the compiled
resources and in the generated R.java files.

Why: the code reads anims by their numbers (0x7f01....), but Debian's aapt (v1) insists that attr is
type 0x01. So public.xml pins the anims at type 0x04, aapt builds, and this step swaps types 0x01
and 0x04 everywhere an id is stored: the type chunks and the type-name pool of resources.arsc,
every reference and attribute value in it and in the compiled XML files, and the R classes.
Only ids of package 0x7f change; all chunks keep their sizes.

usage: swap-type-ids.py RESOURCES_AP_ R_SOURCE_DIR [TYPE_A TYPE_B]"""
import os
import re
import struct
import sys
import zipfile

REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference/attribute


def make_remap(a, b):
    def remap(value):
        if value >> 24 != 0x7f:
            return value
        t = (value >> 16) & 0xff
        if t == a:
            return (value & 0xff00ffff) | (b << 16)
        if t == b:
            return (value & 0xff00ffff) | (a << 16)
        return value
    return remap


def patch_u32(buf, pos, remap):
    struct.pack_into('<I', buf, pos, remap(struct.unpack_from('<I', buf, pos)[0]))


def patch_value(buf, pos, remap):
    """A Res_value at pos: size u16, res0 u8, dataType u8, data u32."""
    if buf[pos + 3] in REFERENCE_TYPES:
        patch_u32(buf, pos + 4, remap)


def patch_table(buf, a, b, remap):
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:
            patch_package(buf, pos, hsize, csize, a, b, remap)
        pos += csize


def patch_package(buf, start, hsize, csize, a, b, remap):
    pkg_id = struct.unpack_from('<I', buf, start + 8)[0]
    if pkg_id != 0x7f:
        return
    type_strings = start + struct.unpack_from('<I', buf, start + 8 + 4 + 256)[0]
    # the type name of id t is string t-1 of the pool: swap the two offsets
    offsets = type_strings + struct.unpack_from('<H', buf, type_strings + 2)[0]
    oa, ob = offsets + 4 * (a - 1), offsets + 4 * (b - 1)
    va, vb = struct.unpack_from('<I', buf, oa)[0], struct.unpack_from('<I', buf, ob)[0]
    struct.pack_into('<I', buf, oa, vb)
    struct.pack_into('<I', buf, ob, va)
    pos = start + hsize
    end = start + csize
    while pos < end:
        ctype, chsize, ccsize = struct.unpack_from('<HHI', buf, pos)
        if ctype in (0x0201, 0x0202):
            if buf[pos + 8] == a:
                buf[pos + 8] = b
            elif buf[pos + 8] == b:
                buf[pos + 8] = a
        if ctype == 0x0201:
            patch_type(buf, pos, chsize, remap)
        pos += ccsize


def patch_type(buf, pos, hsize, remap):
    count, entries_start = struct.unpack_from('<II', buf, pos + 12)
    for i in range(count):
        off = struct.unpack_from('<I', buf, pos + hsize + 4 * i)[0]
        if off == 0xffffffff:
            continue
        entry = pos + entries_start + off
        esize, eflags = struct.unpack_from('<HH', buf, entry)
        if eflags & 0x0001:  # a bag: parent, count, then (name, value) maps
            patch_u32(buf, entry + 8, remap)
            n = struct.unpack_from('<I', buf, entry + 12)[0]
            m = entry + esize
            for _ in range(n):
                patch_u32(buf, m, remap)
                patch_value(buf, m + 4, remap)
                m += 12
        else:
            patch_value(buf, entry + esize, remap)


def patch_xml(buf, remap):
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:  # resource map: attribute ids
            for p in range(pos + hsize, pos + csize, 4):
                patch_u32(buf, p, remap)
        elif ctype == 0x0102:  # start element: typed attribute values
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                patch_value(buf, ext + attr_start + i * attr_size + 12, remap)
        elif ctype == 0x0104:  # text: its typed value
            patch_value(buf, pos + hsize + 4, remap)
        pos += csize


def main():
    apk, r_dir = sys.argv[1], sys.argv[2]
    a, b = (int(x, 0) for x in sys.argv[3:5]) if len(sys.argv) > 4 else (0x01, 0x04)
    remap = make_remap(a, b)
    with zipfile.ZipFile(apk) as zin:
        items = [(info, zin.read(info)) for info in zin.infolist()]
    tmp = apk + '.tmp'
    with zipfile.ZipFile(tmp, 'w') as zout:
        for info, data in items:
            buf = bytearray(data)
            if info.filename == 'resources.arsc':
                patch_table(buf, a, b, remap)
            elif info.filename.endswith('.xml') and data[:4] == b'\x03\x00\x08\x00':
                patch_xml(buf, remap)
            zout.writestr(info, bytes(buf))
    os.replace(tmp, apk)
    pattern = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (a, b))
    swap = {'%02x' % a: '%02x' % b, '%02x' % b: '%02x' % a}
    for root, _, files in os.walk(r_dir):
        for name in files:
            if name == 'R.java':
                path = os.path.join(root, name)
                with open(path) as f:
                    text = f.read()
                with open(path, 'w') as f:
                    f.write(pattern.sub(lambda m: '0x7f' + swap[m.group(1)] + m.group(2), text))


if __name__ == '__main__':
    main()
