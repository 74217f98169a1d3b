# Stand-in for espota.py, the over-the-air firmware uploader (outside code, not served here).
# UploadFile runs it as: python espota.py -d -i <ip> -f <file>, from the firmware's folder.
# It sends the file's size on a line, then its bytes, to port 3232 of <ip>, and prints the progress.
import argparse
import os
import socket
import sys

parser = argparse.ArgumentParser()
parser.add_argument("-d", action="store_true")
parser.add_argument("-i", required=True)
parser.add_argument("-f", required=True)
args = parser.parse_args()

try:
	size = os.path.getsize(args.f)
	with open(args.f, "rb") as firmware, socket.create_connection((args.i, 3232), timeout=10) as board:
		board.sendall(b"%d\n" % size)
		sent = 0
		while True:
			chunk = firmware.read(max(1, size // 10))
			if not chunk:
				break
			board.sendall(chunk)
			sent += len(chunk)
			print("Uploading: %d%%" % (100 * sent // max(size, 1)), flush=True)
		print(board.makefile().readline().strip(), flush=True)
except Exception as e:
	print("Error: %s" % e, flush=True)
	sys.exit(1)
