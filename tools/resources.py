#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources (run by hand, not by the build):
placeholder art (flat PNGs), sprite data in SpriteSheet.load's format, silent MIDI files, and the
StringListReader / MoveSearcher string tables (a short count, then writeUTF strings)."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def png(name, w, h, pixel):
    rows = b''.join(b'\0' + b''.join(struct.pack('>BBBB', *pixel(x, y)) for x in range(w)) for y in range(h))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))
    open(os.path.join(OUT, name), 'wb').write(data)


def flat(rgb, alpha=255):
    return lambda x, y: rgb + (alpha,)


def disc(rgb, size):
    r = size / 2.0
    return lambda x, y: rgb + (255,) if (x + .5 - r) ** 2 + (y + .5 - r) ** 2 <= r * r else (0, 0, 0, 0)


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def table(name, strings):
    open(os.path.join(OUT, name), 'wb').write(struct.pack('>h', len(strings)) + b''.join(utf(s) for s in strings))


def sprite(name, rects, anims):
    """rects: (x, y, w, h) image regions; anim i shows the one frame that draws rect anims[i]."""
    d = struct.pack('>hhi', 0, 1, 0) + utf(name)
    d += struct.pack('>h', len(rects)) + b''.join(struct.pack('>hhhh', *r) for r in rects)
    d += struct.pack('>h', len(rects))
    for i, (x, y, w, h) in enumerate(rects):
        d += struct.pack('>H', 1) + struct.pack('>hhhh', i, 0, -(w // 2), -(h // 2))
    d += bytes(len(rects) * 8)
    d += struct.pack('>H', len(anims))
    for frame in anims:
        d += struct.pack('>H', 1) + struct.pack('>hh', frame, 2)
    d += bytes(len(anims)) + bytes(len(anims) * 8)
    open(os.path.join(OUT, name), 'wb').write(d)


def midi(name):
    track = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x83\x60\xff\x2f\x00'
    open(os.path.join(OUT, name), 'wb').write(b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
                                              + b'MTrk' + struct.pack('>I', len(track)) + track)


ROWS = [1, 2, 3, 4, 13, 12, 11, 10, 9, 10, 11, 12, 13, 4, 3, 2, 1]


def board(x, y):
    for r, n in enumerate(ROWS):
        cy = 16 + r * 15 + 8
        left = (240 - (n - 1) * 15) // 2 + 1
        for c in range(n):
            if (x - left - c * 15) ** 2 + (y - cy) ** 2 <= 20:
                return (60, 40, 20, 255)
    return (190, 150, 90, 255)


SEATS = [(220, 40, 40), (40, 180, 60), (40, 80, 220), (230, 210, 40), (200, 60, 200), (40, 200, 210)]

TEXTS = [
    'PLAY', 'SOUND', 'RECORDS', 'HELP', 'MORE GAMES', 'ABOUT', 'EXIT', 'ON', 'OFF', 'OK', 'BACK', 'YES', 'NO',
    'NEXT', 'SINGLE PLAYER', 'QUEST MODE', 'BLUETOOTH', 'CREATE GAME', 'JOIN GAME', 'PAID MODE', 'FREE MODE',
    'START', 'START WITH EFFECTS', 'BOARD', 'LARGE BOARD', 'MEDIUM BOARD', 'SMALL BOARD', 'PLAYER', 'CPU',
    'EMPTY', 'WAITING FOR A PLAYER', 'SEARCHING FOR GAMES', 'LOADING', 'ENABLE SOUND?', 'PRESS FIRE',
    'UPLOAD YOUR SCORE', 'EXIT THE GAME?', 'END THIS GAME?', 'PLAY AGAIN?', 'HIGH SCORES',
    'HIGH SCORES ONLINE', 'RESULTS', 'SCORE', 'STEPS', 'NAME', 'ENTER YOUR NAME', 'SELECT LEVEL', 'KEYS',
    'ONLINE RANKING', 'PHONE NUMBER', 'RESUME', 'REPLAY', 'END GAME', 'LEVEL', 'MENU', 'WINS',
    'TRIAL GAME OVER', 'YOU LOSE', 'MOVE ALL YOUR PIECES TO THE OPPOSITE POINT OF THE STAR.',
    'Move all your pieces into the opposite point of the star. A piece steps to a free neighbour cell '
    'or jumps over one piece into the free cell behind it, and may go on jumping. The first seat home wins.',
    'Play against the computer. Paid mode is a trial of four games; free mode lets you choose for each '
    'of the six seats a player, the computer or nobody.',
    'Jump a piece over a neighbour into the free cell beyond to remove it. Win the level when one piece '
    'is left and it stands on the marked exit cell.',
    'Arrows or 2, 4, 6, 8 move the cursor, 1, 3, 4, 6, 7, 9 the six directions of the board. Fire or 5 '
    'picks a piece and drops it. The left soft key opens the menu.',
    'CHECKERS', 'VERSION', 'A six-seat star board game.',
]

# opening books, seen from seat 4: name, piece 0..9, target cell
BOOKS = {
    'balance.lang': [('balance', 7, 17), ('balance', 8, 16), ('balance', 4, 9), ('balance', 6, 18)],
    'slant.lang': [('slant', 9, 15), ('slant', 8, 16), ('slant', 5, 8), ('slant', 7, 17)],
    'center.lang': [('center', 8, 17), ('center', 7, 18), ('center', 4, 8), ('center', 3, 9)],
}

# quest levels: name, board cells (ascending), pieces' cells, exit cell
MISSIONS = [
    ('mission1', '59,60,61', '59,60', '61'),
    ('mission2', '58,59,60,61,62', '59,60,62', '60'),
    ('mission3', '41,52,60,61,62', '41,52,61', '60'),
    ('mission4', '41,51,52,60,61,62', '51,52,60,61', '60'),
    ('mission5', '42,43,44,50,51,52,53,61,62', '44,50,51,53,62', '61'),
    ('mission6', '41,52,59,60,61,62,69,70,71,72,80', '41,52,59,69,71,72', '60'),
    ('mission7', '38,48,49,57,58,59,60,61,62,68,71,81', '49,57,58,61,68,71,81', '61'),
]


def main():
    os.makedirs(OUT, exist_ok=True)
    png('logo1.png', 120, 60, flat((255, 200, 120)))
    png('logo.png', 120, 60, flat((120, 40, 80)))
    png('splash0.png', 240, 320, flat((20, 30, 60)))
    png('ground0.png', 240, 320, flat((30, 50, 90)))
    png('ground1.png', 220, 120, flat((0, 0, 0), 100))
    png('ground2.png', 160, 24, lambda x, y: (80, 80, 80, 255) if y < 12 else (240, 200, 40, 255))
    png('Interface.png', 36, 9, lambda x, y: (255, 255, 0, 255) if (x < 9 and abs(y - 4) <= x // 2)
        or (9 <= x < 18 and abs(y - 4) <= (17 - x) // 2) else (0, 0, 0, 0))
    png('tilte.png', 200, 50, flat((200, 160, 60)))
    png('hexagon.png', 112, 16, lambda x, y: (SEATS[x // 16 - 1] if x >= 16 else (200, 200, 200)) + (255,))
    sprite('hexagon.dat', [(i * 16, 0, 16, 16) for i in range(7)], list(range(7)))
    for i in range(1, 4):
        png('money%d.png' % i, 200, 150, flat((0, 0, 0)))
    png('cell.png', 14, 14, disc((60, 40, 20), 14))
    png('marker.png', 10, 20, lambda x, y: (80, 255, 80, 255) if (x - 4.5) ** 2 + (y - 10) ** 2 <= 6 else (0, 0, 0, 0))
    png('cursor.png', 16, 16, lambda x, y: (255, 255, 255, 255) if x + y >= 12 and x < 4 and y < 16 or
        (y >= 12 and x < 16 - 12) else (0, 0, 0, 0))
    png('hotspot.png', 96, 16, lambda x, y: (255, 255, 0, 255) if abs(((x % 16) - 7.5) ** 2 + (y - 7.5) ** 2 - (3 + x // 16) ** 2) < 6 else (0, 0, 0, 0))
    png('board.png', 240, 320, board)
    png('scroll.png', 60, 20, flat((0, 0, 0), 0))
    png('side.png', 50, 26, flat((0, 0, 0), 120))
    png('effect.png', 12, 12, disc((255, 255, 255), 12))
    for i, rgb in enumerate(SEATS):
        png('piece%d.png' % i, 12, 12, disc(rgb, 12))
    sprite('sprite.dat', [(0, 0, 12, 12)], [0] * 13)
    for name in ('title.mid', 'select.mid', 'Quest mode.mid'):
        midi(name)
    table('txt.lang', TEXTS)
    for name, rows in BOOKS.items():
        table(name, [str(v) for row in rows for v in row])
    table('questmode.lang', [v for row in MISSIONS for v in row])


if __name__ == '__main__':
    main()
